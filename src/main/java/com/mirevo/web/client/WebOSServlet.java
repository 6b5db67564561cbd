package com.mirevo.web.client;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * API引用声明如下:
 * <blockquote><pre>
 * 后台客户端控制类，该类继承HttpServlet,接收客户端请求并交给相应模块的Action处理
 * public class WebOSServlet extends HttpServlet {
 * </pre></blockquote>
 */
public class WebOSServlet extends HttpServlet {

    private ClientContext ctx;

    /**
     *
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 初始化类,构造一个ClientContext对象
     * @param config ServletConfig 相关配置文件参数类型
     * @throws javax.servlet.ServletException Servlet异常
     * public void init(ServletConfig config) throws ServletException {
     * </pre></blockquote>
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        this.ctx = ClientContext.newInstance(config.getServletContext());
        Logger.logI(this + " is initialized.");
    }

    /**
     * 方法引用时声明如下：<p>
     * <blockquote><pre>
     * 服务方法，必要时先检查登录，再创建并执行相应模块的Action，出错时向客户端写出错误消息
     * @param req HttpServletRequest http请求
     * @param res HttpServletResponse http响应
     * @throws javax.servlet.ServletException Servlet异常
     * @throws java.io.IOException 输入输出异常
     * protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
     * </pre></blockquote>
     * @see Action
     * @see ActionFactory
     * @see ActionEnvImpl
     * @see WRException
     * @see ClientContext
     */
    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        ActionEnvImpl env = new ActionEnvImpl(ctx, req, res);
        if ((env.getUserInfo() == null) && !"HeartBeatAction".equalsIgnoreCase(env.getActionName())) {
            try {
                if (!ctx.checkLogin(req, res)) {
                    return;
                }
                env = new ActionEnvImpl(ctx, req, res);
            } catch (WRException je) {
                Logger.logW(je);
                Message.writeErrorMessage(req, res, je, req.getLocale());
                return;
            }
        }
        ActionFactory fac = ctx.getActionFactory(env.getModuleName());
        if (fac == null) {
            WRException be = new WRException(524309, env.getModuleName());
            Logger.logE(be);
            Message.writeErrorMessage(req, res, be, req.getLocale());
            return;
        }
        Action action = null;
        try {
            action = fac.createAction(env);
        } catch (WRException je) {
            Logger.logE(je);
            Message.writeErrorMessage(req, res, je, req.getLocale());
            return;
        }
        try {
            action.doAction();
        } catch (WRException je) {
            Message.writeErrorMessage(req, res, je, req.getLocale());
        }
    }

    /**
     * 类销毁方法，同时释放ClientContext对象
     */
    @Override
    public void destroy() {
        ctx.destroy();
        ctx = null;
        super.destroy();
        Logger.logI(this + " is desroyed.");
    }
    private static final long serialVersionUID = -8458887012569632489L;
}
