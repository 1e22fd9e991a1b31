/*
 * Holds the settings of one smart link as public fields and fills them from HTTP request
 * parameters, URL-decoding each value. Session names are trimmed, the two selection values are
 * made empty when absent, and the '+'-separated key and ref lists become Vectors. baanEnv,
 * baanEnvIndex and viewFromSession are not set here, so the caller must fill them.
 */
package com.garrarix.bfe.erp.server;

import com.garrarix.bfe.webtop.util.StringUtil;
import com.garrarix.bfe.webtop.util.URLDecoder;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SmartLink {

   public String fromSession;
   public String fromField;
   public Vector refFields;
   public String toOverviewSession;
   public String toDetailsSession;
   public Vector keyFields;
   public String baanEnv;
   public String selFromSession;
   public String selFromField;
   public String baanEnvIndex;
   public String viewFromSession;

   public void fillFromRequest(HttpServletRequest p_req) {
      fromSession = URLDecoder.URLdecode(p_req.getParameter("fromSession"));
      fromField = URLDecoder.URLdecode(p_req.getParameter("fromField"));
      toOverviewSession = URLDecoder.URLdecode(p_req.getParameter("toOverviewSession"));
      // The request parameter is named toDetailSession, without the s of the field name.
      toDetailsSession = URLDecoder.URLdecode(p_req.getParameter("toDetailSession"));
      selFromField = URLDecoder.URLdecode(p_req.getParameter("selFromField"));
      selFromSession = URLDecoder.URLdecode(p_req.getParameter("selFromSession"));
      // A missing value or the literal text null becomes empty, which editSmartLink reads as a new
      // link rather than an edit of an existing one.
      if (selFromField == null || selFromField.equalsIgnoreCase("null")) selFromField = "";
      if (selFromSession == null || selFromSession.equalsIgnoreCase("null")) selFromSession = "";
      String keyFieldsStr = URLDecoder.URLdecode(p_req.getParameter("keyFields"));
      String refFieldsStr = URLDecoder.URLdecode(p_req.getParameter("refFields"));
      // When a parameter is absent, the field keeps its previous value, which is null on a fresh
      // object.
      if (keyFieldsStr != null) keyFields = StringUtil.split(keyFieldsStr.trim(), '+');
      if (refFieldsStr != null) refFields = StringUtil.split(refFieldsStr.trim(), '+');
      if (toDetailsSession != null) toDetailsSession = toDetailsSession.trim();
      if (fromSession != null) fromSession = fromSession.trim();
      if (toOverviewSession != null) toOverviewSession = toOverviewSession.trim();
   }
}
