package com.garrarix.bfe.erp.server;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the cached form files of one form type: the files whose names start with the form ID
 * followed by the type (e.g. "tdsls4100m000overview", "tdsls4100m000overview_1").
 */
class FormFilter implements FilenameFilter
{
   private final String m_prefix;

   FormFilter(String p_prefix) {
      m_prefix = p_prefix;
   }

   public boolean accept(File p_dir, String p_name) {
      return p_name.startsWith(m_prefix);
   }
}
