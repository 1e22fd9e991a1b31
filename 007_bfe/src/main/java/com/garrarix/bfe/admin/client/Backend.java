/*
 * Builds the admin application's client side: a fixed list of admin pages, each a label and a
 * servlet path held in parallel arrays, grouped as webtop, eBOKS, ERP, advanced eBOKS and webtop
 * images. Each page has one global number, made by joining the groups in that order: 0–6 webtop,
 * 7–9 eBOKS, 10–15 ERP, 16–18 advanced eBOKS and 19–20 images. getDefaultShortcuts and
 * NodeProvider hand these numbers out as shortcut names. recognizedAsProgram checks the range, and
 * createForm maps a number back to its page and opens it in an InternetForm. Adding or moving an
 * entry shifts every later number, so all the offset sums must change together.
 */
package com.garrarix.bfe.admin.client;

import com.garrarix.bfe.eboks.client.EboksNodeProvider;
import com.garrarix.bfe.internet.client.InternetForm;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.INodeProvider;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;
import com.garrarix.bfe.webtop.client.widgets.ie.ShortcutItem;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Backend extends AbstractBackend
{

    /**
     * Titles of the webtop pages. Entry i is global number i and pairs with m_webtopUrls[i].
     */
    static String [] m_webtopLabels = {
        "Login configuration",
        "Manage backends",
        "User profiles",
        "Add languages",
        "Logging",
        "Diagnostics",
        "Frequently Asked Questions (FAQ)",
    };
    
    /**
     * Paths relative to the servlet mapping. They are read with the same index as m_webtopLabels,
     * so both arrays must keep the same length and order.
     */
    private static String [] m_webtopUrls = {
        "com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=login.configuration",
        "com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=manage.backends",
        "com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=manage.userprofiles",
        "com.garrarix.bfe.eboks.servlet.AdminServlet?installlanguage=true",
        "com.garrarix.bfe.webtop.servlet.AdminServlet?webtop.method=logging.configuration",
        "com.garrarix.bfe.webtop.servlet.DiagnosticsServlet",
        "../webtop-faq.html",
    };
    
    /**
     * Titles of the image pages, numbered after all four other groups (19 and 20). They are
     * reached only through the "root5" tree node, never through the default shortcuts.
     */
    static String [] m_webtopImageLabels = {
        "Company Logos",
        "Webtop Background",
    };
    
    private static String [] m_webtopImageUrls = {
        "com.garrarix.bfe.eboks.servlet.AdminServlet?company.logos=true",
        "com.garrarix.bfe.eboks.servlet.AdminServlet?web.background=true",
    };
    
    /**
     * eBOKS page titles, numbered from 7 because they follow the seven webtop pages.
     */
    static String [] m_eboksLabels = {
        "Install help content",
        "Help content directory",
        "Diagnostics",
    };
    
    private static String [] m_eboksUrls = {
        "com.garrarix.bfe.eboks.servlet.AdminServlet?installcontent=true",
        "com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true",
        "com.garrarix.bfe.eboks.servlet.DiagnosticsServlet",
    };
    
    /**
     * Advanced eBOKS page titles, numbered from 16 (after webtop, eBOKS and ERP). They appear
     * under the "root4" node, which sits below the eBOKS root.
     */
    static String [] m_advancedEboksLabels = {
        "Update index and search in help content",
        "Rebuild index and search in help content",
        "Fallback scenarios",
    };
    
    private static String [] m_advancedEboksUrls = {
        "com.garrarix.bfe.eboks.servlet.AdminServlet?updatedialog=true",
        "com.garrarix.bfe.eboks.servlet.AdminServlet?rebuilddialog=true",
        "com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true",
    };
    
    /**
     * ERP page titles, numbered from 10, after the webtop and eBOKS groups.
     */
    static String [] m_erpLabels = {
        "Bus components",
        "Diagnostics",
        "Company Colors",
        "Smart links",
        "Form dumps",
        "Form cache - delete",
    };
    
    /**
     * Paired by index with m_erpLabels. The relative HTML path at the end gets the same servlet
     * prefix as the servlet names in createForm.
     */
    private static String [] m_erpUrls = {
        "com.garrarix.bfe.erp.servlet.BaanAuthenticatorAdminServlet",
        "com.garrarix.bfe.erp.servlet.DiagnosticsServlet",
        "com.garrarix.bfe.erp.servlet.CompanyColorServlet", 
        "com.garrarix.bfe.erp.servlet.SmartLinksServlet",
        "com.garrarix.bfe.erp.servlet.AdminServlet",
        "../formcache.html",
    };
    
    /**
     * Turns a numeric shortcut name into an admin page. It finds the group whose cumulative range
     * holds the number, subtracts the sizes of the earlier groups to get the index inside that
     * group, and stores the page title under "title" in the parameters. Names that are not
     * recognized give null.
     */
    protected AbstractFormWidget createForm(String shortcutName, Hashtable parameters, int formPosition)
    {
        if (recognizedAsProgram(shortcutName))
        {
            // Stays -1 only for a non-numeric name, which recognizedAsProgram has already rejected
            // above.
            int index = -1;
            try {
                index = Integer.parseInt(shortcutName);
            } catch (NumberFormatException ex) {}
            // A table is needed even when the caller passes none, because the page title is
            // written into it.
            if (parameters == null) {
                parameters = new Hashtable(1);
            }
            // Concatenating with "" turns the servlet mapping into a string even if it is null, so
            // a null mapping gives the prefix "null/".
            String prefix = "" + getFramework().getCommLib().getServletMapping() + "/";
            String url = "";
            if (index < m_webtopLabels.length)
            {
                url = m_webtopUrls[index];
                parameters.put("title", m_webtopLabels[index]);
            }
            else if (index < m_webtopLabels.length + m_eboksLabels.length)
            {
                index -= m_webtopLabels.length;
                url = m_eboksUrls[index];
                parameters.put("title", m_eboksLabels[index]);
            }
            else if (index < m_webtopLabels.length + m_eboksLabels.length + m_erpLabels.length)
            {
                index -= m_webtopLabels.length;
                index -= m_eboksLabels.length;
                url = m_erpUrls[index];
                parameters.put("title", m_erpLabels[index]);
            }
            else if (index < m_webtopLabels.length + m_eboksLabels.length + m_erpLabels.length + m_advancedEboksLabels.length)
            {
                index -= m_webtopLabels.length;
                index -= m_eboksLabels.length;
                index -= m_erpLabels.length;
                url = m_advancedEboksUrls[index];
                parameters.put("title", m_advancedEboksLabels[index]);
            }
            else // Webtop images
            {
                // Only 19 and 20 get here, since recognizedAsProgram caps the range. They become 0
                // and 1 after subtracting 7+3+6+3.
                index -= m_webtopLabels.length;
                index -= m_eboksLabels.length;
                index -= m_erpLabels.length;
                index -= m_advancedEboksLabels.length;
                url = m_webtopImageUrls[index];
                parameters.put("title", m_webtopImageLabels[index]);
            }
            Url startUrl = null;
            // A path with a leading slash is used as it is; every other path is placed under the
            // servlet mapping prefix.
            if (url.startsWith("/"))
                startUrl = new Url(url, false);
            else
                startUrl = new Url(prefix + url, false);
            return new InternetForm(this, this, startUrl, parameters, formPosition);
        }
        return null;
    }

    /**
     * Registers the admin icon under the key "icon", which the tree nodes use, and aliases
     * "docked"/"undocked" to it, which the shortcuts use.
     */
    protected void initIcons()
    {
        super.initIcons();
        ImageStore imageStoreApplicationIcons = getImageStoreApplicationIcons();
        imageStoreApplicationIcons.addImage("icon", "admin16.gif", "admin32.gif", "admin16_mo.gif", "admin32_mo.gif");
        imageStoreApplicationIcons.addAlias("icon", "docked", "undocked");
    }

    public void showStartPage()
    {
        // Shortcut "1" is global number 1, the "Manage backends" page.
        getFramework().startApplication("admin", "1", null);
    }

    public Backend(IFrameworkChild parentFramework)
    {
        super(parentFramework, "admin");
    }

    public boolean hasHelp()
    {
        return true;
    }

    public boolean hasStartPage()
    {
        return true;
    }

    public boolean canChangeSkin()
    {
        return false;
    }

    public boolean hasNavigationNodes()
    {
        return true;
    }

    /**
     * Offers only the first three groups, numbers 0–15. Advanced eBOKS and image pages have no
     * default shortcut. Each number is built with the same offsets createForm subtracts.
     */
    public Enumeration getDefaultShortcuts()
    {
        Vector shortcuts = new Vector();
        for (int x = 0 ; x < m_webtopLabels.length; x++)
        {
            shortcuts.addElement(
                new ShortcutItem(this, m_webtopLabels[x], "admin", "", "" + x, "docked")
            );
        }
        for (int x = 0 ; x < m_eboksLabels.length; x++)
        {
            shortcuts.addElement(
                new ShortcutItem(this, m_eboksLabels[x], "admin", "", "" + (x + m_webtopLabels.length), "docked")
            );
        }
        for (int x = 0 ; x < m_erpLabels.length; x++)
        {
            shortcuts.addElement(
                new ShortcutItem(this, m_erpLabels[x], "admin", "", "" + (x + m_webtopLabels.length + m_eboksLabels.length), "docked")
            );
        }
        return shortcuts.elements();
    }

    protected INodeProvider createNodeProvider()
    {
        return new NodeProvider(this, this);
    }
    
    public boolean hasRunProgram()
    {
        return false;
    }

    /**
     * True only for an integer from 0 to 20, the total size of all five groups. For example, "21"
     * or "abc" gives false.
     */
    public boolean recognizedAsProgram(String shortcutName)
    {
        int index = -1;
        try {
            index = Integer.parseInt(shortcutName);
        } catch (NumberFormatException ex) {}
        return (index >= 0 && index < m_webtopLabels.length + m_eboksLabels.length + m_erpLabels.length + m_advancedEboksLabels.length + m_webtopImageLabels.length);
    }
    
    /**
     * Builds the navigation tree. Three roots (webtop, eBOKS, ERP) hold leaf pages, and the webtop
     * and eBOKS roots each end with a sub-branch for the image and advanced pages. Every leaf
     * carries the page's global number as its shortcut name.
     */
    public static class NodeProvider extends EboksNodeProvider
    {
        final Backend backend;

        public NodeProvider(Backend backend, IFrameworkChild parentFramework) {
            super(parentFramework);
            this.backend = backend;
        }

        /**
         * Chooses the children by the parent's node id. Leaf ids restart at "leaf0" in each
         * branch, so only the shortcut argument tells pages apart.
         */
        public TreeNode[] getChildNodes(TreeNode parent, Tree tree)
        {
            if (parent.getNodeId().equals("root1"))
            {
                // One extra slot holds the "root5" branch node after the seven webtop leaves.
                TreeNode[] children = new TreeNode[m_webtopLabels.length + 1];
                for (int x = 0 ; x < children.length - 1 ; x++)
                {
                    children[x] = 
                        createTreeNode(tree, "leaf" + x, m_webtopLabels[x], m_webtopLabels[x], true, "icon", "" + x, "admin", "", "");
                }
                // A non-leaf node whose id "root5" leads back into this method to list the image
                // pages.
                children[children.length - 1] = 
                    createTreeNode(tree, "root5", "images", "Webtop image admin pages", false, null, "", "", null, null);
                return children;
            }
            else if (parent.getNodeId().equals("root2"))
            {
                TreeNode[] children = new TreeNode[m_eboksLabels.length + 1];
                for (int x = 0 ; x < children.length - 1 ; x++)
                {
                    children[x] = 
                        createTreeNode(tree, "leaf" + x, m_eboksLabels[x], m_eboksLabels[x], true, "icon", "" + (x + m_webtopLabels.length), "admin", "", "");
                }
                // The "root4" branch node, expanded below into the advanced eBOKS pages.
                children[children.length - 1] = 
                    createTreeNode(tree, "root4", "advanced", "eBOKS advanced admin pages", false, null, "", "", null, null);
                return children;
            }
            else if (parent.getNodeId().equals("root3"))
            {
                TreeNode[] children = new TreeNode[m_erpLabels.length];
                for (int x = 0 ; x < children.length ; x++)
                {
                    children[x] = 
                        createTreeNode(tree, "leaf" + x, m_erpLabels[x], m_erpLabels[x], true, "icon", "" + (x + m_webtopLabels.length + m_eboksLabels.length), "admin", "", "");
                }
                return children;
            }
            else if (parent.getNodeId().equals("root4"))
            {
                TreeNode[] children = new TreeNode[m_advancedEboksLabels.length];
                for (int x = 0 ; x < children.length ; x++)
                {
                    children[x] = 
                        createTreeNode(tree, "leaf" + x, m_advancedEboksLabels[x], m_advancedEboksLabels[x], true, "icon", "" + (x + m_webtopLabels.length + m_eboksLabels.length + m_erpLabels.length), "admin", "", "");
                }
                return children;
            }
            else if (parent.getNodeId().equals("root5"))
            {
                TreeNode[] children = new TreeNode[m_webtopImageLabels.length];
                for (int x = 0 ; x < children.length ; x++)
                {
                    children[x] = 
                        createTreeNode(tree, "leaf" + x, m_webtopImageLabels[x], m_webtopImageLabels[x], true, "icon", "" + (x + m_webtopLabels.length + m_eboksLabels.length + m_erpLabels.length + m_advancedEboksLabels.length), "admin", "", "");
                }
                return children;
            }
            else
            {
                // Leaves and any unknown id have no children.
                return new TreeNode[0];
            }
        }

        /**
         * The three top-level branches. "root4" and "root5" are not roots; they are reached only
         * as children of "root2" and "root1".
         */
        public TreeNode[] getRootNodes(Tree tree)
        {
            TreeNode[] roots = new TreeNode[3];
            roots[0] = 
                createTreeNode(tree, "root1", "Webtop admin pages", "Webtop admin pages", false, null, "", "", null, null);
            roots[1] = 
                createTreeNode(tree, "root2", "eBOKS admin pages", "eBOKS admin pages", false, null, "", "", null, null);
            roots[2] = 
                createTreeNode(tree, "root3", "ERP admin pages", "ERP admin pages", false, null, "", "", null, null);
            return roots;
        }

    }
}
