/*
 * Contract between the installer logic and its front end: collect five install paths, then report
 * copy progress through startInstall, update and endInstall.
 */
package com.garrarix.bfe.install;

interface IWizard {
    public boolean startQueries();
    public void update();
    public void setDefaults(IWizard base);
    public void endInstall();

    public boolean startInstall(int count);
    public String getHtmlPath();
    public String getServletsPath();
    public String getLibraryPath();
    public String getAppletsPath();
    public String getConfigPath();

    static final int NUMVALUES = 5;
}
