<?xml version="1.0"?>
<!-- toc/backendTOC.xml to ohmenu.xml: books and entries are taken over, the entries point at page ids -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/TOC">
    <toc Title="{@TITLE}"><xsl:apply-templates/></toc>
  </xsl:template>
  <xsl:template match="BOOK">
    <book ID="{@ID}" Title="{@TITLE}"><xsl:apply-templates/></book>
  </xsl:template>
  <xsl:template match="PAGE">
    <entry ID="{@ID}" Type="page"><xsl:value-of select="."/></entry>
  </xsl:template>
</xsl:stylesheet>
