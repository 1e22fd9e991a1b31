<?xml version="1.0"?>
<!-- toc/backendTOC.xml to ohmenu.xml: books keep their titles, pages become entries pointing at their topic ID -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/toc">
    <Toc Title="{@title}"><xsl:apply-templates/></Toc>
  </xsl:template>
  <xsl:template match="book">
    <Book Title="{@title}"><xsl:apply-templates/></Book>
  </xsl:template>
  <xsl:template match="page">
    <Entry Type="Page" ID="{@id}"><xsl:value-of select="."/></Entry>
  </xsl:template>
  <xsl:template match="link">
    <Entry Type="wwwlink" ID="{@href}"><xsl:value-of select="."/></Entry>
  </xsl:template>
</xsl:stylesheet>
