package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.util.CachedForm;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Category;

/**
 * This class provide cache directory information for various objects that want to cache files locally.
 */
public class FormCacheManager
{
    private static Category LOG = Category.getInstance(FormCacheManager.class);
    private static final int SESSION_NAME_LENGTH = 13;

    /**
     * The singleton instance
     */
    private static FormCacheManager s_instance = null;

    /**
     * The cache-directory
     */
    private String m_directory = null;

    /**
     * Set the cache-directory
     *
     * @param directory
     */
    private void setDirectory(String directory) throws IOException
    {
        // The directory is created here, so a bad path fails when it is configured.
        m_directory = directory;
        createDirectory(m_directory);
    }

    /**
     * Get the cache-directory
     *
     * @return The cache-directory
     * @throws java.io.IOException
     */
    private String getDirectory() throws IOException
    {
        // Without a set directory, the properties file is read on each call and the value is not
        // stored. Returns null if neither source gives a directory.
        if (m_directory != null) {
            return m_directory;
        } else {
            // Try to get cache-directory from properties file
            String dir = WebtopProperties.getInstance().getFormCacheDirectory();
            if (dir == null) {
                LOG.fatal("No cache-directory specified in properties file!");
                return null;
            } else {
                return dir;
            }
        }
    }

    /**
     * Create the specified directory
     *
     * @param dirName
     * @throws java.io.IOException
     */
    private static void createDirectory(String dirName) throws IOException
    {
        // Fails if the path exists but is a regular file.
        File dir = new File(dirName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("Unable to create directory " + dir.getAbsolutePath());
            }
        }
        if (!dir.isDirectory()) {
            throw new IOException(dirName + " is not a directory!");
        }
    }

    /**
     * Get the form-file name
     *
     * @param formName Name of the form (for example PTM11001)
     * @return Name of the form-file, which is the form name itself
     */
    public final String getFormFile(String formName)
    {
        return formName;
    }

    /**
     * Get the form-file for the specified form.
     *
     * @param formName    Name of the form
     * @return absolute path and name of the form file
     * @throws IOException
     */
    public File getFormFile(String appName,
                            String language,
                            String moduleName,
                            String formName) throws IOException
    {
        // create string with <cache-dir>/<app>/<module>/<language>/<formdir>
        StringBuffer sb = new StringBuffer();
        // Layout is <cache>/<app>/<module>/<language>/package-XX/module-YYY/<form>. Example: app
        // "erp", module "tm", language "en" and form "PTM11001" give
        // .../erp/tm/en/package-PT/module-M11/PTM11001. No directory is created.
        if (getDirectory() == null)
            throw new IOException("Error: no cache-directory specified!");
        sb.append(getDirectory());                  // append cache-directory
        sb.append(File.separatorChar);
        sb.append(appName);
        sb.append(File.separatorChar);
        sb.append(moduleName);
        sb.append(File.separatorChar);
        sb.append(language);
        sb.append(File.separatorChar);
        sb.append(getFormDir(formName));
        File dir = new File(sb.toString());
        sb.setLength(0);
        sb.append(dir.getAbsolutePath());   // append formdir
        sb.append(File.separatorChar);
        sb.append(getFormFile(formName));
        return new File(sb.toString());
    }

    /**
     * @param appName
     * @param language
     * @param moduleName
     * @param formName
     * @return
     * @throws java.io.IOException
     */
    public static final CachedForm getForm(String appName,
                                           String language,
                                           String moduleName,
                                           String formName,
                                           boolean forcerefresh) throws IOException
    {
        // forcerefresh also selects the path layout used by getFile, which creates the directory.
        File form = instance().getFile(appName, language, moduleName, formName, forcerefresh);
        return new CachedForm(form);
    }

    /**
     * Get the singleton instance, created if the instance doesn't exist.
     *
     * @return
     */
    private static FormCacheManager instance()
    {
        // Created lazily on first use.
        if (s_instance == null)
            s_instance = new FormCacheManager();
        return s_instance;
    }

    /**
     * Get the form-directory for an application
     *
     * @param formName
     * @return
     */
    public final String getFormDir(String formName)
    {
        // First two chars of the form name give the package, the next three the module
        StringBuffer sb = new StringBuffer();
        sb.append("package-");
        // The form name needs at least five characters, or substring throws.
        sb.append(formName.substring(0, 2));
        sb.append(File.separatorChar);           // set the correct slash
        sb.append("module-");
        sb.append(formName.substring(2, 5));
        return sb.toString();
    }

    /**
     * Set the cache-directory
     *
     * @param directory
     * @throws java.io.IOException
     */
    public static void setCacheDirectory(String directory) throws IOException
    {
        instance().setDirectory(directory);
    }

    /**
     * Get the cache-directory
     *
     * @return
     */
    public static final String getCacheDirectory() throws IOException
    {
        return instance().getDirectory();
    }

    /**
     * @param appName
     * @param language
     * @param moduleName
     * @param formName
     * @return
     * @throws java.io.IOException
     */
    public File getFile(String appName,
                        String language,
                        String moduleName,
                        String formName,
                        boolean forcerefresh) throws IOException
    {
        // Checked before building, so the path never starts with "null".
        if (getDirectory() == null)
            throw new IOException("Error: no cache-directory specified!");
        // create string with <cache-dir>/<app>/[<module>/]<language>[/<formdir>]
        StringBuffer sb = new StringBuffer();
        sb.append(getDirectory());                  // append cache-directory
        sb.append(File.separatorChar);
        sb.append(appName);
        sb.append(File.separatorChar);
        // Without forcerefresh, the module and form directory are left out, giving
        // <cache>/<app>/<language>/<form>.
        if (forcerefresh) {
        	sb.append(moduleName);
        	sb.append(File.separatorChar);
        }
        sb.append(language);
        sb.append(File.separatorChar);
        if (forcerefresh) {
        	sb.append(getFormDir(formName));
        }
        File dir = new File(sb.toString());
        // Only the directory is created; the returned file may not exist.
        if (!dir.exists()) {
            LOG.info("Creating cache-directory " + dir.getAbsolutePath());
            if (!dir.mkdirs()) {
                throw new IOException("Error: Unable to create directory " + dir.getAbsolutePath());
            }
        }
        sb.setLength(0);
        sb.append(dir.getAbsolutePath());   // append formdir
        sb.append(File.separatorChar);
        sb.append(getFormFile(formName));
        return new File(sb.toString());
    }
}
