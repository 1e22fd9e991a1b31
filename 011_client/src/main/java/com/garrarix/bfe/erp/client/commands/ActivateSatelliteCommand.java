/*
 * Builds a callBusinessLogic request to the erp DataServlet that carries the current session, the
 * fixed command id held in m_commandID and the satellite id given to the constructor; getCommandID
 * returns that same id so callers can read which command it sends.
 */
package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

public class ActivateSatelliteCommand extends ERPHandlerFormCommand {

    private String m_commandID = "satellite.activate";
    private String m_satelliteID = null;

    public ActivateSatelliteCommand(CommLib commLib, String sessionID, String satelliteID) {
        super(commLib, sessionID);
        m_satelliteID = satelliteID;
    }

    public Request getRequest() {
        Request request = this.getCommLib().createRequest("DataServlet", "erp");
        request.setArg("method", "callBusinessLogic");
        request.setArg("sessionId", this.getSessionID());
        request.setArg("commandId", m_commandID);
        request.setArg("satelliteId", m_satelliteID);
        return request;
    }

    public String getCommandID() {
        return m_commandID;
    }

}
