<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns a DDI codebook into XSL-FO: the study title, its abstract, the file descriptions and the
  variable descriptions, with the variable groups when showVariableGroups is 'true'. Elements are
  matched by local name, so any DDI 2.x namespace (or none) is read.
-->
<xsl:stylesheet version="2.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:t="urn:telnebex:dditofo"
    exclude-result-prefixes="xs t">

  <!-- IDs (or names) separated by spaces or commas; empty means all -->
  <xsl:param name="subsetGroups" select="''"/>
  <xsl:param name="subsetVars" select="''"/>
  <!-- the counts printed in the overview; empty means the counted ones -->
  <xsl:param name="numberOfGroups" select="''"/>
  <xsl:param name="numberOfVars" select="''"/>
  <!-- 'true': text holds HTML markup, whose tags are dropped and whose br and p break lines -->
  <xsl:param name="allowHTML" select="'false'"/>
  <!-- the most variables listed; empty means no limit -->
  <xsl:param name="maxVars" select="''"/>
  <xsl:param name="showVariableGroups" select="'false'"/>
  <xsl:param name="language-code" select="'en'"/>
  <xsl:param name="font-family" select="'Times'"/>

  <xsl:variable name="labels">
    <l key="abstract" en="Abstract" es="Resumen" fr="Résumé" no="Sammendrag" nn="Samandrag"/>
    <l key="files" en="File Description" es="Descripción del archivo" fr="Description du fichier" no="Filbeskrivelse" nn="Filskildring"/>
    <l key="cases" en="Cases" es="Casos" fr="Observations" no="Enheter" nn="Einingar"/>
    <l key="variables" en="Variables" es="Variables" fr="Variables" no="Variabler" nn="Variablar"/>
    <l key="groups" en="Variable Groups" es="Grupos de variables" fr="Groupes de variables" no="Variabelgrupper" nn="Variabelgrupper"/>
    <l key="question" en="Question" es="Pregunta" fr="Question" no="Spørsmål" nn="Spørsmål"/>
    <l key="categories" en="Categories" es="Categorías" fr="Catégories" no="Kategorier" nn="Kategoriar"/>
  </xsl:variable>

  <xsl:function name="t:label" as="xs:string">
    <xsl:param name="key" as="xs:string"/>
    <xsl:variable name="entry" select="$labels/l[@key = $key]"/>
    <xsl:sequence select="string(($entry/@*[name() = $language-code], $entry/@en)[1])"/>
  </xsl:function>

  <xsl:function name="t:text" as="xs:string">
    <xsl:param name="node"/>
    <xsl:variable name="s" select="normalize-space(string-join($node, ' '))"/>
    <xsl:sequence select="if ($allowHTML = 'true')
        then replace(replace($s, '&lt;(br|p)(\s[^&gt;]*)?/?&gt;', '&#10;', 'i'), '&lt;[^&gt;]*&gt;', '')
        else $s"/>
  </xsl:function>

  <xsl:variable name="groupIds" select="tokenize(normalize-space($subsetGroups), '[\s,]+')[. != '']"/>
  <xsl:variable name="varIds" select="tokenize(normalize-space($subsetVars), '[\s,]+')[. != '']"/>
  <xsl:variable name="groups" select="//*:dataDscr/*:varGrp[empty($groupIds) or @ID = $groupIds]"/>
  <xsl:variable name="groupVarIds" select="for $g in $groups return tokenize(normalize-space($g/@var), '\s+')"/>
  <xsl:variable name="vars" select="//*:dataDscr/*:var[(empty($varIds) or @ID = $varIds or @name = $varIds)
      and (empty($groupIds) or @ID = $groupVarIds)]"/>
  <xsl:variable name="shownVars" select="if ($maxVars castable as xs:integer)
      then subsequence($vars, 1, xs:integer($maxVars)) else $vars"/>

  <xsl:template match="/">
    <fo:root font-family="{$font-family}" font-size="10pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page" language="{$language-code}">
        <fo:flow flow-name="xsl-region-body">
          <xsl:apply-templates select="//*:stdyDscr[1]"/>
          <xsl:apply-templates select="//*:fileDscr"/>
          <fo:block font-size="14pt" font-weight="bold" space-before="12pt" space-after="6pt">
            <xsl:value-of select="t:label('variables')"/>
            <xsl:text>: </xsl:text>
            <xsl:value-of select="if ($numberOfVars != '') then $numberOfVars else count($vars)"/>
          </fo:block>
          <xsl:choose>
            <xsl:when test="$showVariableGroups = 'true'">
              <fo:block font-size="12pt" font-weight="bold" space-after="6pt">
                <xsl:value-of select="t:label('groups')"/>
                <xsl:text>: </xsl:text>
                <xsl:value-of select="if ($numberOfGroups != '') then $numberOfGroups else count($groups)"/>
              </fo:block>
              <xsl:for-each select="$groups">
                <xsl:variable name="members" select="tokenize(normalize-space(@var), '\s+')"/>
                <fo:block font-weight="bold" space-before="8pt">
                  <xsl:value-of select="t:text(*:labl)"/>
                </fo:block>
                <xsl:apply-templates select="$shownVars[@ID = $members]"/>
              </xsl:for-each>
            </xsl:when>
            <xsl:otherwise>
              <xsl:apply-templates select="$shownVars"/>
            </xsl:otherwise>
          </xsl:choose>
          <!-- FOP needs at least one block in a flow -->
          <fo:block/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*:stdyDscr">
    <fo:block font-size="18pt" font-weight="bold" space-after="12pt">
      <xsl:value-of select="t:text(*:citation/*:titlStmt/*:titl[1])"/>
    </fo:block>
    <xsl:variable name="abstracts" select="*:stdyInfo/*:abstract"/>
    <xsl:if test="$abstracts">
      <fo:block font-size="14pt" font-weight="bold" space-after="6pt">
        <xsl:value-of select="t:label('abstract')"/>
      </fo:block>
      <xsl:for-each select="($abstracts[lang($language-code)], $abstracts)[1]">
        <fo:block linefeed-treatment="preserve" space-after="6pt">
          <xsl:value-of select="t:text(.)"/>
        </fo:block>
      </xsl:for-each>
    </xsl:if>
  </xsl:template>

  <xsl:template match="*:fileDscr">
    <fo:block font-size="14pt" font-weight="bold" space-before="12pt" space-after="6pt">
      <xsl:value-of select="t:label('files')"/>
      <xsl:text>: </xsl:text>
      <xsl:value-of select="t:text(*:fileTxt/*:fileName)"/>
    </fo:block>
    <xsl:for-each select="*:fileTxt/*:fileCont">
      <fo:block linefeed-treatment="preserve"><xsl:value-of select="t:text(.)"/></fo:block>
    </xsl:for-each>
    <xsl:for-each select="*:fileTxt/*:dimensns">
      <fo:block>
        <xsl:value-of select="concat(t:label('cases'), ': ', *:caseQnty, ', ', t:label('variables'), ': ', *:varQnty)"/>
      </fo:block>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="*:var">
    <fo:block space-before="6pt" keep-together.within-page="always">
      <fo:block font-weight="bold">
        <xsl:value-of select="@name"/>
        <xsl:if test="*:labl">
          <xsl:text>: </xsl:text>
          <xsl:value-of select="t:text(*:labl[1])"/>
        </xsl:if>
      </fo:block>
      <xsl:for-each select="*:qstn/*:qstnLit">
        <fo:block linefeed-treatment="preserve" start-indent="1em">
          <xsl:value-of select="concat(t:label('question'), ': ', t:text(.))"/>
        </fo:block>
      </xsl:for-each>
      <xsl:if test="*:catgry">
        <fo:block start-indent="1em"><xsl:value-of select="t:label('categories')"/>:</fo:block>
        <xsl:for-each select="*:catgry">
          <fo:block start-indent="2em">
            <xsl:value-of select="concat(*:catValu, ' ', t:text(*:labl))"/>
          </fo:block>
        </xsl:for-each>
      </xsl:if>
    </fo:block>
  </xsl:template>
</xsl:stylesheet>
