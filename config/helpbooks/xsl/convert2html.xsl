<?xml version="1.0"?>
<!-- A help topic (ManualTopic) to an HTML page; links go to the help servlet with the topic ID, version and language -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:param name="id"/>
  <xsl:param name="version"/>
  <xsl:param name="lc"/>
  <xsl:param name="skin"/>
  <xsl:param name="imgservlet"/>
  <xsl:param name="showlinks"/>
  <xsl:template match="/ManualTopic">
    <html>
      <head><title><xsl:value-of select="title"/></title></head>
      <body class="{$skin}">
        <h1><xsl:value-of select="title"/></h1>
        <xsl:apply-templates select="para|Link|image"/>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="para">
    <p><xsl:value-of select="."/></p>
  </xsl:template>
  <xsl:template match="Link">
    <p><a href="/servlet/com.garrarix.bfe.eboks.servlet.HtmlServlet?id={@href}&amp;version={$version}&amp;lc={$lc}"><xsl:value-of select="."/></a></p>
  </xsl:template>
  <xsl:template match="image">
    <img src="{$imgservlet}{@src}" alt="{@src}"/>
  </xsl:template>
</xsl:stylesheet>
