<?xml version="1.0"?>
<!-- Online help page (HELPPAGE) to HTML; path = virtual folder of the page, anchor = part to jump to -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:param name="path"/>
  <xsl:param name="anchor"/>
  <xsl:template match="/HELPPAGE">
    <html>
      <head>
        <title><xsl:value-of select="TITLE"/></title>
        <base href="{$path}"/>
      </head>
      <body>
        <xsl:if test="$anchor"><xsl:attribute name="onload">location.hash='<xsl:value-of select="$anchor"/>'</xsl:attribute></xsl:if>
        <h1><xsl:value-of select="TITLE"/></h1>
        <xsl:apply-templates select="SECTION"/>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="SECTION">
    <a name="{@NAME}"/>
    <h2><xsl:value-of select="@TITLE"/></h2>
    <xsl:apply-templates select="P|LINK"/>
  </xsl:template>
  <xsl:template match="P">
    <p><xsl:value-of select="."/></p>
  </xsl:template>
  <xsl:template match="LINK">
    <p><a href="/servlet/com.garrarix.bfe.servlets.eboks.HtmlServlet?id={@ID}"><xsl:value-of select="."/></a></p>
  </xsl:template>
</xsl:stylesheet>
