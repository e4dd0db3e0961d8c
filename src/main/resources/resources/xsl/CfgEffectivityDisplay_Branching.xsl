<?xml version="1.0" encoding="UTF-8"?>
<!-- Display of a configuration expression: each element by its name, then its Type, Name, Revision and Value, its children in parentheses. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">
    <xsl:apply-templates select="*"/>
  </xsl:template>
  <xsl:template match="*">
    <xsl:value-of select="local-name()"/>
    <xsl:for-each select="@Type | @Name | @Revision | @Value">
      <xsl:sort select="string-length(substring-before('Type Name Revision Value', local-name()))" data-type="number"/>
      <xsl:text> </xsl:text>
      <xsl:value-of select="."/>
    </xsl:for-each>
    <xsl:if test="*">
      <xsl:text> (</xsl:text>
      <xsl:for-each select="*">
        <xsl:if test="position() &gt; 1">
          <xsl:text>, </xsl:text>
        </xsl:if>
        <xsl:apply-templates select="."/>
      </xsl:for-each>
      <xsl:text>)</xsl:text>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
