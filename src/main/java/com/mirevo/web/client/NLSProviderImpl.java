package com.mirevo.web.client;

import java.io.File;
import java.util.Locale;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * 多语言支持类.
 * <p>该类实现了NLSProvider接口.</p>
 *
 * @see NLSProvider
 */
public final class NLSProviderImpl implements NLSProvider {

    private Locale locale;
    private static String _langPath;
    private PropertyMessageResourcesFactory nlsFactory;
    //here add a english resource anyway
    private static PropertyMessageResourcesFactory engFactory;
    private static boolean isInit = false;

    static {
        StringBuilder buf = new StringBuilder();
        buf.append("resources").append(File.separator);
        buf.append("server").append(File.separator);
        buf.append("languages").append(File.separator);
        _langPath = buf.toString();
        engFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en");
    }

    /**
     * 构造函数引用声明如下：<p>
     * <blockquote><pre>
     * 构造函数
     * </pre></blockquote>
     * @see Locale 语言环境对象
     */
    public NLSProviderImpl(Locale locale, boolean standalone, String rptHome) {
        this.locale = locale;
        nlsFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory((locale != null) ? getUILanguage(locale) : "en");
        if (standalone) {
            String langPath = rptHome + _langPath;
            nlsFactory.setLanguagePath(langPath);
            synchronized (NLSProviderImpl.class) {
                if (!isInit) {
                    engFactory.setLanguagePath(langPath);
                    isInit = true;
                }
            }
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取相应的语言值
     * @param key 资源键
     * @param params 消息参数
     * </pre></blockquote>
     * 示例:<p>
     * <blockquote><pre>
     * name = getNLSValue("name");
     * </pre></blockquote>
     */
    @Override
    public String getNLSValue(String key, String... params) {
        return nlsFactory.getMessage(key, params);
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取当前的语言环境对象
     * </pre></blockquote>
     * 示例:<p>
     * <blockquote><pre>
     * Locale lcl = getLocale();
     * </pre></blockquote>
     * @see Locale 语言环境对象
     */
    @Override
    public Locale getLocale() {
        return locale;
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 获取指定语言环境下的语言标识符
     * </pre></blockquote>
     * 示例:<p>
     * <blockquote><pre>
     * String lan = getUILanguage(locale);
     * </pre></blockquote>
     */
    public String getUILanguage(Locale local) {
        if (local != null) {
            String country = local.getCountry();
            StringBuffer buf = new StringBuffer();
            buf.append(local.getLanguage());
            if (country != null && country.length() > 0) {
                buf.append("_").append(country);
            }
            return buf.toString();
        } else {
            return "en";
        }
    }
}
