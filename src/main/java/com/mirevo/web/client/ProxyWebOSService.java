package com.mirevo.web.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * API引用声明如下：
 * <blockquote><pre>
 * 将远程方式启用的服务进行包装
 * public final class ProxyWebOSService implements com.mirevo.web.WebOSService,
 *         jet.server.service.ProxyManagedService {
 * </pre></blockquote>
 */
public final class ProxyWebOSService implements WebOSService, ProxyManagedService {

    private RemoteWebOSService service;

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 注入远程服务对象
     * @param service 远程服务对象
     * public void setRemoteManagedService(RemoteManagedService service) {
     * </pre></blockquote>
     */
    public void setRemoteManagedService(RemoteManagedService service) {
        this.service = (RemoteWebOSService) service;
    }

    public ServiceSummary getSummary(){
        return null;
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取当前服务类型，返回空值
     * @return 当前服务类型
     * public String getType() {
     * </pre></blockquote>
     */
    public String getType() {
        return null;
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 服务初始化，为空
     * @param env 服务环境
     * public void init(ServiceEnv env) throws JException {
     * </pre></blockquote>
     */
    public void init(ServiceEnv env) throws JException {
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 开始服务，为空
     * public void start() {
     * </pre></blockquote>
     */
    public void start() {
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 关闭服务，为空
     * public void stop() {
     * </pre></blockquote>
     */
    public void stop() {
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 执行服务请求,调用远程服务
     * @param pid 服务id
     * @param moduleName 模块名称
     * @param Aparam action参数
     * @return 服务操作结果
     * public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam) {
     * </pre></blockquote>
     *
     * @see ID 唯一性标识
     * @see ActionParameter 服务请求数据对象
     * @see ActionResult 服务操作结果类型
     */
    @Override
    public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam) {
        try {
            return service.doAction(pid, moduleName, Aparam);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程服务登录操作
     * @param user 用户信息对象
     * @return 服务唯一性标识
     * public ID login(UserInfo user) {
     * </pre></blockquote>
     */
    @Override
    public ID login(UserInfo user) {
        try {
            return service.login(user);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用服务注销操作
     * @param pid 服务id
     * public void logout(ID pid) {
     * </pre></blockquote>
     * @see ID 唯一性标识
     */
    @Override
    public void logout(ID pid) {
        try {
            service.logout(pid);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程关闭文件操作
     * @param handle 文件句柄
     * @throws java.io.IOException 输入输出错误
     * public void close(Handle handle) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public void close(FileService.Handle handle) throws IOException {
        try {
            service.close(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 判断文件是否存在
     * @param filePath 文件路径
     * @return 是否存在
     * public boolean exists(String filePath) {
     * </pre></blockquote>
     */
    @Override
    public boolean exists(String filePath) {
        try {
            return service.exists(filePath);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 不支持此操作
     * @param handle 文件句柄
     * @return 文件流对象
     * @throws java.io.FileNotFoundException 文件未发现异常
     */
    public FileService.FileStream getFileStream(FileService.Handle handle) throws FileNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取文件指针位置
     * @param handle 文件句柄对象
     * @return 文件指针位置
     * @throws java.io.IOException 输入输出异常
     * public long getpos(Handle handle) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public long getpos(FileService.Handle handle) throws IOException {
        try {
            return service.getpos(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取文件长度
     * @param handle 文件句柄对象
     * @return 文件长度
     * @throws java.io.IOException 输入输出异常
     * public long length(Handle handle) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public long length(FileService.Handle handle) throws IOException {
        try {
            return service.length(handle);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程打开文件操作
     * @param filePath 文件路径
     * @param mode 打开方式
     * @return 文件句柄
     * @throws java.io.FileNotFoundException 文件未发现异常
     * public Handle open(String filePath, String mode) throws FileNotFoundException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public FileService.Handle open(String filePath, String mode) throws FileNotFoundException {
        try {
            return service.open(filePath, mode);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 不支持此操作
     * @param filePath 文件路径
     * @param mode 打开方式
     * @return 文件流对象
     * @throws java.io.FileNotFoundException 文件未发现异常
     */
    public FileService.FileStream openEx(String filePath, String mode) throws FileNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程读取文件内容
     * @param handle 文件句柄
     * @param len 读取长度
     * @throws java.io.IOException 输入输出异常
     * public byte[] read(Handle handle, int len) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public byte[] read(FileService.Handle handle, int len) throws IOException {
        try {
            return service.read(handle, len);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程方式调整文件指针
     * @param handle 文件句柄对象
     * @param pos 文件指针位置
     * @throws java.io.IOException 输入输出异常
     * public void seek(Handle handle, long pos) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public void seek(FileService.Handle handle, long pos) throws IOException {
        try {
            service.seek(handle, pos);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程将字节写入文件
     * @param handle 文件句柄对象
     * @param data 文件数据
     * @throws java.io.IOException 输入输出异常
     * public void write(Handle handle, byte[] data) throws IOException {
     * </pre></blockquote>
     * @see FileService.Handle 文件句柄对象
     */
    @Override
    public void write(FileService.Handle handle, byte[] data) throws IOException {
        try {
            service.write(handle, data);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 调用远程获取文件实际路径
     * @param vfsPath 虚拟路径
     * @return 实际文件路径
     * public String getRealPath(String vfsPath) {
     * </pre></blockquote>
     */
    @Override
    public String getRealPath(String vfsPath) {
        try {
            return service.getRealPath(vfsPath);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }
}
