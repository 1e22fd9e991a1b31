<?xml version="1.0"?>
<!-- One keyword index entry per help topic: its ID, its title and its keywords -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml"/>
  <xsl:template match="/ManualTopic">
    <IndexEntry ID="{@ID}">
      <title><xsl:value-of select="title"/></title>
      <xsl:for-each select="keyword">
        <keyword><xsl:value-of select="."/></keyword>
      </xsl:for-each>
    </IndexEntry>
  </xsl:template>
</xsl:stylesheet>
