<?xml version="1.0"?>
<!-- One index entry per help page: its ID, title and keyword phrases -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/HELPPAGE">
    <IndexEntry ID="{@ID}">
      <title><xsl:value-of select="TITLE"/></title>
      <xsl:for-each select="KEYWORD">
        <keyword><phrase><xsl:value-of select="."/></phrase></keyword>
      </xsl:for-each>
    </IndexEntry>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
