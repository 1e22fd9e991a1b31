/*
 * Collects the element types and attribute keys that the viewer classes share, each built once
 * from its name string through sElement.name2type or sAttribute.str2key. Classes either implement
 * the interface to use the constants unqualified, as sViewerFactory does, or name them through the
 * interface, as sDimmerFunction does with vCommonKeys.s_idKey. Because the fields are static and
 * final, every user compares against the same objects, created when the interface is first
 * initialized. The comment lines group the constants by role, and several groups mix types with
 * keys.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sType;

/**
 * Changing a name string changes the type or key the constant stands for, while the field name
 * seen by other classes stays the same.
 */
public interface vCommonKeys {
// Reference Model Names
  static public final sType s_ESDDiagramType = sElement.name2type("enterprise_structure_diagram");
  /**
   * sViewerFactory builds a VRelation for this type, while sDimmerFunction tells relations apart
   * by its own transition type and not this one.
   */
  static public final sType s_GERelationType = sElement.name2type("GERel");
  static public final sType s_GEDiagramListType = sElement.name2type("GEDiagramList");
  static public final sType s_relativedescrType = sElement.name2type("RelativeDescription");
  static public final sType s_contextType = sElement.name2type("context");
  /**
   * Both this type and s_GEHeaderType lead sViewerFactory to create a VGraphAttribute.
   */
  static public final sType s_GEAttrType = sElement.name2type("GEAttr");
  static public final sType s_GETextType = sElement.name2type("GEText");
  /**
   * Types matching this produce VSymbol elements, which sDimmerFunction and its update pass handle
   * only when they are visible.
   */
  static public final sType s_GESymbolType = sElement.name2type("GESymbol");
  /**
   * sDimmerFunction scans its collected objects for the first one of this type whose
   * s_beginstateKey value equals VElement.s_oneVal and starts its walk there. Without such a state
   * it sets its error flag and dims nothing.
   */
  static public final sType s_stateType = sElement.name2type("state");
  static public final sType s_controlType = sElement.name2type("control");
  static public final sType s_activityType = sElement.name2type("activity");
  static public final sType s_activitytypeType = sElement.name2type("activity_type");
  static public final sType s_relativetextType = sElement.name2type("GERelativeText");
  static public final sType s_staticconditionType = sElement.name2type("static_condition");
  static public final sType s_dynamicconditionType = sElement.name2type("dynamic_condition");
  /**
   * sViewerFactory checks this only after s_headersymbType, so a type matching both would get a
   * VHeader, not a VGraphAttribute.
   */
  static public final sType s_GEHeaderType = sElement.name2type("GEHeader");
  static public final sType s_TimeTriggerRelType = sElement.name2type("TimeTriggerRel");
  static public final sType s_headerlabelType = sElement.name2type("EMEHeaderLabel");
  static public final sType s_headertextType = sElement.name2type("EMEHeaderText");
  static public final sType s_headerattrType = sElement.name2type("EMEHeaderAttr");
  static public final sType s_timerType = sElement.name2type("Timer");
  /**
   * sElementDeliverer gives its repository root this type, and fetchMeta reads the meta data into
   * that root at level 1.
   */
  static public final sType s_repositoryType = sElement.name2type("Repository");
  static public final sType s_GEMemoType = sElement.name2type("GEMemo");
  static public final sType s_GEBoolType = sElement.name2type("GEBool");
  static public final sType s_GEBitmapLinkType = sElement.name2type("GEBitmapLink");
  static public final sType s_GEDecompType = sElement.name2type("GEDecomp");
  /**
   * sViewerFactory creates a VDiagram for this type and checks it before the relation and symbol
   * types.
   */
  static public final sType s_GEDiagramType = sElement.name2type("GEDiagram");
  static public final sType s_GELinkType = sElement.name2type("GELink");
  static public final sType s_GELabelType = sElement.name2type("GELabel");
  static public final sType s_GERunnableType = sElement.name2type("GERunnable");
  static public final sType s_outputstateType = sElement.name2type("output_state");
  static public final sType s_inputstateType = sElement.name2type("input_state");
// Reference Model Keys
  static public final sKey s_toattrKey = sAttribute.str2key("to.attribute");
  static public final sKey s_fromattrKey = sAttribute.str2key("from.attribute");
  static public final sKey s_attrKey = sAttribute.str2key("attribute");
  static public final sKey s_diagramseqKey = sAttribute.str2key("diagram.sequence");
  static public final sKey s_typenameKey = sAttribute.str2key("type.name");
  static public final sKey s_extensionKey = sAttribute.str2key("extension");
  static public final sKey s_nestedprocidKey = sAttribute.str2key("nested.process.id");
  static public final sKey s_categoriesKey = sAttribute.str2key("categories");
  static public final sKey s_alternativeKey = sAttribute.str2key("alternatives");
  static public final sKey s_autocreateKey = sAttribute.str2key("is_autocreate");
  static public final sKey s_shapeKey = sAttribute.str2key("shape");
  static public final sKey s_frameKey = sAttribute.str2key("frame");
  static public final sKey s_heightKey = sAttribute.str2key("size.height");
  static public final sKey s_widthKey = sAttribute.str2key("size.width");
  static public final sKey s_posxKey = sAttribute.str2key("position.x");
  static public final sKey s_posyKey = sAttribute.str2key("position.y");
  static public final sKey s_colorKey = sAttribute.str2key("color");
  static public final sKey s_colorOverrideKey = sAttribute.str2key("color.override");
  static public final sKey s_colorSelectKey = sAttribute.str2key("color.select");
  static public final sKey s_colorShadowKey = sAttribute.str2key("color.shadow");
  static public final sKey s_sideposKey = sAttribute.str2key("position.side");
  static public final sKey s_typeposKey = sAttribute.str2key("position.type");
  /**
   * sDimmerFunction keeps only elements with a non-empty value here. It matches objects to
   * relation ends by comparing this value's string with the source and destination strings. When
   * two objects share an id, the first one in collection order is returned.
   */
  static public final sKey s_idKey = sAttribute.str2key("id");
  static public final sKey s_textcodeKey = sAttribute.str2key("text.code");
  static public final sKey s_aohelpKey = sAttribute.str2key("ao.help");
  static public final sKey s_backcolorKey = sAttribute.str2key("background.color");
  static public final sKey s_bordercolorKey = sAttribute.str2key("border.color");
  static public final sKey s_borderwidthKey = sAttribute.str2key("border.width");
  static public final sKey s_bitmapbackgroundKey = sAttribute.str2key("background.bitmap");
// boolean
  static public final sKey s_isdimmedKey = sAttribute.str2key("is_dimmed");
  static public final sKey s_isauthorizedKey = sAttribute.str2key("is_authorized");
  static public final sKey s_isselectedKey = sAttribute.str2key("is_selected");
  static public final sKey s_backgroundxKey = sAttribute.str2key("background.x");
  static public final sKey s_backgroundyKey = sAttribute.str2key("background.y");
  static public final sKey s_backgroundwidthKey = sAttribute.str2key("background.width");
  static public final sKey s_backgroundheightKey = sAttribute.str2key("background.height");
// Bitmap
  static public final sKey s_bitmapKey = sAttribute.str2key("bitmap");
  static public final sType s_bitmapType = sElement.name2type("bitmap");
// RelSymbols
  static public final sKey s_visibleKey = sAttribute.str2key("is_visible");
  static public final sKey s_transparentKey = sAttribute.str2key("is_transparent");
  static public final sKey s_linewidthKey = sAttribute.str2key("line.width");
  static public final sKey s_linepattern = sAttribute.str2key("line.pattern");
  static public final sKey s_linestyleKey = sAttribute.str2key("line.style");
  /**
   * Stores the id string of the object a relation leaves, and sDimmerFunction compares it with
   * s_idKey values to find successors.
   */
  static public final sKey s_sourceKey = sAttribute.str2key("source.id");
  /**
   * Stores, under the attribute name destination.id, the id string of the object a relation points
   * to. sDimmerFunction uses it for predecessor lookups and to reach each successor object.
   */
  static public final sKey s_targetKey = sAttribute.str2key("destination.id");
  static public final sKey s_midpointsKey = sAttribute.str2key("midpoints");
  static public final sKey s_arrowheadKey = sAttribute.str2key("arrow.head");
  static public final sKey s_directionKey = sAttribute.str2key("direction");
// Dimming
  static public final sKey s_dimlinewidthKey = sAttribute.str2key("dimmed.line.width");
  static public final sKey s_dimlinepatternKey = sAttribute.str2key("dimmed.line.pattern");
  static public final sKey s_isselectableKey = sAttribute.str2key("is_selectable");
  static public final sKey s_isactivatableKey = sAttribute.str2key("is_activatable");
  static public final sKey s_fontnameKey = sAttribute.str2key("font.name");
  static public final sKey s_fontsizeKey = sAttribute.str2key("font.size");
  static public final sKey s_fontitalicKey = sAttribute.str2key("font.is_italic");
  static public final sKey s_fontboldKey = sAttribute.str2key("font.is_bold");
  static public final sKey s_textcolorKey = sAttribute.str2key("text.color");
  static public final sKey s_dimmedcolorKey = sAttribute.str2key("dimmed.color");
  static public final sKey s_dimmedbordercolorKey = sAttribute.str2key("dimmed.border.color");
  static public final sKey s_dimmedtextcolorKey = sAttribute.str2key("dimmed.text.color");
  /**
   * Read only on elements of s_stateType, by the start search in sDimmerFunction.
   */
  static public final sKey s_beginstateKey = sAttribute.str2key("begin.state");
  static public final sKey s_endstateKey = sAttribute.str2key("end.state");
// External Linkage
  static public final sKey s_linknameKey = sAttribute.str2key("link.name");
  static public final sKey s_headervalfontnameKey = sAttribute.str2key("header.value.font.name");
  static public final sKey s_headervalfontsizeKey = sAttribute.str2key("header.value.font.size");
  static public final sKey s_headervalfontboldKey = sAttribute.str2key("header.value.font.is_bold");
  static public final sKey s_headervalfontitalKey = sAttribute.str2key("header.value.font.is_italic");
  static public final sKey s_headervalfontunderlineKey = sAttribute.str2key("header.value.font.is_underlined");
  static public final sKey s_headertextfontnameKey = sAttribute.str2key("header.text.font.name");
  static public final sKey s_headertextfontsizeKey = sAttribute.str2key("header.text.font.size");
  static public final sKey s_headertextfontboldKey = sAttribute.str2key("header.text.font.is_bold");
  static public final sKey s_headertextfontitalKey = sAttribute.str2key("header.text.font.is_italic");
  static public final sKey s_headertextfontunderlineKey = sAttribute.str2key("header.text.font.is_underlined");
// palette item
  static public final sKey s_startposxKey = sAttribute.str2key("start_position.x");
  static public final sKey s_startposyKey = sAttribute.str2key("start_position.y");
  static public final sKey s_deltaxKey = sAttribute.str2key("delta.x");
  static public final sKey s_deltayKey = sAttribute.str2key("delta.y");
  static public final sKey s_categorydescrKey = sAttribute.str2key("category.description");
  static public final sKey s_ridKey = sAttribute.str2key("command_rid");
  static public final sKey s_constraintsKey = sAttribute.str2key("constraints");
  static public final sKey s_activitytypeKey = sAttribute.str2key("activity.type");
  static public final sKey s_controltypeKey = sAttribute.str2key("control.type");
  static public final sKey s_categoryKey = sAttribute.str2key("category");
  /**
   * sViewerFactory returns null for this type instead of creating an element, and checks it before
   * any other type.
   */
  static public final sType s_bdmlType = sElement.name2type("bdml");
  /**
   * Selects VHeader in sViewerFactory.
   */
  static public final sType s_headersymbType = sElement.name2type("EMEHeaderSymbol");
  /**
   * Selects VList in sViewerFactory after the symbol check, so only types that fail the
   * s_GESymbolType test reach it.
   */
  static public final sType s_GEListType = sElement.name2type("GEList");
  static public final sKey s_descriptionKey = sAttribute.str2key("description");
  static public final sKey s_modelnameKey = sAttribute.str2key("model.name");
  static public final sKey s_applicationKey = sAttribute.str2key("application");
  static public final sKey s_nameKey = sAttribute.str2key("name");
  static public final sKey s_typeKey = sAttribute.str2key("type");
  static public final sKey s_imageKey = sAttribute.str2key("image");
  static public final sKey s_businessmodelKey = sAttribute.str2key("business.model");
  static public final sKey s_sequenceKey = sAttribute.str2key("sequence");
  static public final sKey s_authKey = sAttribute.str2key("authorization");
  static public final sKey s_authdescKey = sAttribute.str2key("authorization.description");
  static public final sKey s_tokennameKey = sAttribute.str2key("token.name");
}
