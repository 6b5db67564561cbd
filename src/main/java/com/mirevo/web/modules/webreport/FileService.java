package com.mirevo.web.modules.webreport;

/**
 * Random access by handle to the report server's files, for the web tier of the report studio.
 * ServiceManager.listServices(FileService.class.getName()) finds it.
 */
public interface FileService extends com.mirevo.web.FileService {
}
