/*
 * Mutable holder describing one module: its name, a description, the server name it uses, and its
 * class name. Fields are public and also have plain getters and setters with no checks.
 */
package com.android.jalvirex.framework.config;

public class ModuleConfigBean
{
    /**
     * 模块名
     */
    public String moduleName;
    /**
     * 模块描述
     */
    public String description;
    /**
     * 服务端地址道命名
     */
    public String server;
    /**
     * 模块路径
     */
    public String moduleClassName;

    /**
     * Leaves all four fields null until the setters or direct field writes fill them in.
     */
    public ModuleConfigBean()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public String getModuleClassName()
    {
        return moduleClassName;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public String getServer()
    {
        return server;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setModuleClassName(String moduleClassName)
    {
        this.moduleClassName = moduleClassName;
    }

    public void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }

    public void setServer(String server)
    {
        this.server = server;
    }
}
