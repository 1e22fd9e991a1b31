/*
 * Loads a Backend's list of selectable companies on a background thread and records which one is
 * current. After a one-second pause, run builds a DataServlet request for the erp or dem backend,
 * depending on which of them the framework has and shows. It then sends the request and parses the
 * returned companies string. Results are written straight into the Backend fields m_companies,
 * m_currentCompanyIndex, m_companyItemIds and m_currentCompany, with no locking in this code.
 */
package com.garrarix.bfe.erp.client;

import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.communication.Response;
import com.garrarix.bfe.webtop.client.communication.UserContext;

class BackendCompanyLoader extends Thread {

    final Backend backend;

    BackendCompanyLoader(final Backend pb) {
        this.backend = pb;
    }
    public void run() {

        try {
            // Waits one second before asking the server; an interrupt only ends the wait early,
            // and loading goes on.
            java.lang.Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        try {
            // A backend counts as in use only when the framework returns one under that name and
            // it is not hidden.
            boolean useDem = (this.backend.getFramework().getBackend("dem") != null && !this.backend.getFramework().getBackend("dem").isHidden());
            boolean useErp = (this.backend.getFramework().getBackend("erp") != null && !this.backend.getFramework().getBackend("erp").isHidden());

            Request comCompaniesRequest = null;

            // Without a usable dem backend, the companies come from the erp DataServlet whatever
            // useErp is.
            if (useDem == false) {
                // Set command to get companies
                comCompaniesRequest = new Request(this.backend.getFramework().getCommLib(), "DataServlet", "erp");
                comCompaniesRequest.setArg("method", "getAvailableCompanies");
                
            } else {
                
                // Reached only when dem is in use; with erp not in use, the dem request is
                // narrowed to the company stored in the user's erp demsettings dataset entry.
                if (useDem == true && useErp == false) {
                    comCompaniesRequest = new Request(this.backend.getFramework().getCommLib(), "DataServlet", "dem");
                    comCompaniesRequest.setArg("method", "getCompanies");
                    comCompaniesRequest.setArg("cmcompany",
                                               UserContext.getInstance(this.backend.getFramework().getCommLib()).getWUCValue("erp",
                                                                                                                             "demsettings",
                                                                                                                             "dataset",
                                                                                                                             "company"));
                } else { 
                    // When both dem and erp are in use, cmcompany is sent as -1 instead of a
                    // stored company.
                    comCompaniesRequest = new Request(this.backend.getFramework().getCommLib(), "DataServlet", "dem");
                    comCompaniesRequest.setArg("method", "getCompanies");
                    comCompaniesRequest.setArg("cmcompany", "-1");
                }
            }
            
            // Send requests
            Response comCompaniesResponse = comCompaniesRequest.send();
            
            // Evaluate response
            if (comCompaniesResponse == null) {
                // A missing response leaves every Backend field as it was.
                return;
            }
            
            this.backend.m_companies = comCompaniesResponse.getArg("companies");

            // index is returned as well, so we can extract the two
            int argSeperator = this.backend.m_companies.indexOf(",");
            // The reply starts with the current company's position in the list. For example,
            // "1,'10 A','20 B'" gives index 1 and leaves "'10 A','20 B'" in m_companies.
            this.backend.m_currentCompanyIndex = Integer.parseInt(this.backend.m_companies.substring(0, argSeperator));
            this.backend.m_companies = this.backend.m_companies.substring(argSeperator + 1); // leading index no longer needed
            String companies = this.backend.m_companies;
            String companyStr;
            while (companies.length() > 0) {
                int i = companies.indexOf(",");
                // A comma at position 0, or no comma at all, makes the rest of the string a single
                // item.
                if (i > 0) {
                    companyStr = companies.substring(0, i);
                } else {
                    companyStr = companies;
                }
                companies = (i > 0 ? companies.substring(i + 1) : "");
                // Each item loses its first and last character, and the digits before its first
                // space become its id: "'20 B'" becomes "20 B", which gives 20. An item without a
                // space throws and ends up in the catch.
                companyStr = companyStr.substring(1, companyStr.length() - 1); // strip first and last character
                Integer companyItem = Integer.valueOf(companyStr.substring(0, companyStr.indexOf(" ")));
                this.backend.m_companyItemIds.addElement(companyItem);
            }
            // The index selects the current id from the parsed ids, so index 1 in the example
            // gives "20"; an index past the end throws.
            this.backend.m_currentCompany = this.backend.m_companyItemIds.elementAt(this.backend.m_currentCompanyIndex).toString();
        } catch (Throwable t) {
            // Any failure, including a malformed reply, nulls m_companies. Values already written
            // earlier in this run, such as the index and the ids added so far, stay as they are.
            this.backend.m_companies = null;
        }
    }
}
