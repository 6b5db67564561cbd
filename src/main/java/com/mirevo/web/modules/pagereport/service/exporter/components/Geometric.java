package com.mirevo.web.modules.pagereport.service.exporter.components;

/**
 * Pixel place, size and z-index of a component.
 */
public interface Geometric {
	int getX();

	int getY();

	int getZ();

	int getW();

	int getH();

	void setX(int x);

	void setY(int y);

	void setZ(int z);

	void setW(int width);

	void setH(int height);
}
