/*
 * Emits the form edit elements for date fields in four views: zoom, detail inside zoom, overview
 * and detail. A label-only control yields just a label, and a date domain yields one date box. A
 * UTC date domain yields a date part, a time part or both, ordered by the domain's date/time
 * order. Zoom views make every edit read-only with no browsing, while overview and detail use the
 * field's browse mode; any other domain type reaches Contract.unreachable.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFEdit;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DynDateFieldInfo extends DynFieldInfo implements IFieldInfo
{
  public final boolean buildOneZoomField(Node node)
  {
    boolean retrn = false;
    if (getControlType().equals(ControlType.LABELONLY)) {
      addLabelElement(node);

      retrn = true;
    } else if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE))
    {
      // Null when the domain displays neither date nor time; then nothing is emitted and false is
      // returned.
      Vector vc = buildDateTimeElements(createDummyGroup());
      if (vc != null) {
        Element dateElement = null;
        for (int i = 0; i < vc.size(); i++) {
          WFEdit el = (WFEdit)vc.elementAt(i);
          el.setLabel(getOverviewLabel());
          el.setInputMode(WFEdit.InputMode.READ_ONLY);
          el.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
          // Only the first element keeps the overview label, so a date followed by a time carries
          // a single caption.
          if (i > 0) {
            el.resetLabel();
          }
          addHiddenForColumnsInView(el);
          el.toXML(node);
        }
        retrn = true;
      }
    } else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
      WFEdit el = addDateBlock(createDummyGroup());
      el.setLabel(getOverviewLabel());
      el.setInputMode(WFEdit.InputMode.READ_ONLY);
      el.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
      addHiddenForColumnsInView(el);
      el.toXML(node);

      retrn = true;
    } else {
      Contract.unreachable("Unspecified Date type");
    }

    return retrn;
  }

  /**
   * Collects the displayed parts in domain order: date then time when the order is date-time,
   * otherwise time then date. A part that isn't displayed is skipped, and with neither part the
   * result is null rather than an empty vector.
   */
  private Vector buildDateTimeElements(WFGroup group)
  {
    Vector vbuf = null;
    WFEdit dEl = buildDateElement(group);
    WFEdit tEl = buildTimeElement(group);
    if ((dEl != null) || (tEl != null)) {
      vbuf = new Vector(2);

      if (getDomainInfo().orderIsDateTime()) {
        if (dEl != null) {
          vbuf.addElement(dEl);
        }
        if (tEl != null)
          vbuf.addElement(tEl);
      } else {
        if (tEl != null) {
          vbuf.addElement(tEl);
        }
        if (dEl != null)
          vbuf.addElement(dEl);
      }
    }
    return vbuf;
  }

  /**
   * The detail builders place the second date/time part inside this element.
   */
  private Element generateValign(Node labHorizGroNode)
  {
    Element valignElement = null;
    valignElement = Util.appendElement(labHorizGroNode, "VALIGN");
    valignElement.setAttribute("FROM", "1");
    return valignElement;
  }

  private WFEdit buildDateElement(WFGroup group)
  {
    WFEdit edit = null;

    if (getDomainInfo().hasDateDisplay()) {
      edit = addEdit(group);

      edit.setType(WFEdit.Type.DATEBOX);
      edit.setSize(getDomainInfo().getDateLength());
      edit.setMaxLength(getDomainInfo().getDateLength());
      // On the Corelli backend the date part's data source id gets a ".date" suffix.
      if (getSessDefReference().getSessionInfo().isBackendCorelli()) {
        edit.setDataSourceID(Util.addExtentionToSourceId(edit
          .getDataSourceID(), ".date"));
      }
    }

    return edit;
  }

  /**
   * Returns the part that comes first in domain order, falling back to the other when that part
   * isn't displayed, so a time-only domain still yields its time box.
   */
  private WFEdit buildFirstDateTimeElement(WFGroup group)
  {
    Element retrn = null;
    WFEdit edit = null;
    if (getDomainInfo().orderIsDateTime()) {
      edit = buildDateElement(group);
      if (edit == null) {
        edit = buildTimeElement(group);
      }

    }
    else
    {
      edit = buildTimeElement(group);
      if (edit == null) {
        edit = buildDateElement(group);
      }

    }

    return edit;
  }

  private WFEdit buildTimeElement(WFGroup group)
  {
    WFEdit edit = null;
    if (getDomainInfo().hasTimeDisplay()) {
      edit = addEdit(group);

      // The time box type is set only when the backend is not Corelli.
      if (!getSessDefReference().getSessionInfo().isBackendCorelli()) {
        edit.setType(WFEdit.Type.TIMEBOX);
      }
      edit.setSize(getDomainInfo().getTimeLength());
      edit.setMaxLength(getDomainInfo().getTimeLength());

      // The ".time" suffix is added on Corelli, or whenever a date part is also shown. Together
      // with the date rule, this keeps the two parts from sharing one data source id.
      if ((getSessDefReference().getSessionInfo().isBackendCorelli()) || 
        (getDomainInfo().hasDateDisplay())) {
        edit.setDataSourceID(Util.addExtentionToSourceId(edit
          .getDataSourceID(), ".time"));
      }
      EnumeratedType amfmFormat = getDomainInfo().getAMFMFormat();
      // Any AM/PM setting other than NO is mapped to the edit format with the same name.
      if (!amfmFormat.equals(AMPMFormatType.NO)) {
        edit.setFormat((WFEdit.Format)WFEdit.Format.info.value(amfmFormat.toString()));
      }
    }
    return edit;
  }

  public final boolean buildOneDetailInZoomField(Node node)
  {
    boolean retrn = false;
    if (getControlType().equals(ControlType.LABELONLY)) {
      addLabelPositionAttribute(addLabelElement(node));

      retrn = true;
    } else {
      if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE))
      {
        // With both parts present, the output is wrapped in a horizontal group appended to the
        // node, and the second part goes inside a VALIGN element within it.
        if (getDomainInfo().bothDateAndTime()) {
          node = Util.appendHorizontalGroupElement(node);
        }
        WFEdit dEl = buildFirstDateTimeElement(createDummyGroup());
        if (dEl != null) {
          dEl.setLabel(getDetailLabel());
          dEl.setInputMode(WFEdit.InputMode.READ_ONLY);
          dEl.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
          Element dElTag = (Element)dEl.toXML(node);
        }
        if (getDomainInfo().bothDateAndTime()) {
          Element vAlignTag = generateValign(node);
          WFEdit tEl = buildSecondDateTimeElement(createDummyGroup());
          if (tEl != null) {
            tEl.resetLabel();
            tEl.setInputMode(WFEdit.InputMode.READ_ONLY);
            tEl.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
            tEl.toXML(vAlignTag);
          }
        }
        retrn = true;
      } else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
        WFEdit dateEl = addDateBlock(createDummyGroup());
        dateEl.setLabel(getDetailLabel());
        dateEl.setInputMode(WFEdit.InputMode.READ_ONLY);
        dateEl.setBrowseMode(WFEdit.BrowseMode.NOBROWSE);
        dateEl.toXML(node);

        retrn = true;
      } else {
        Contract.unreachable("Unspecified Date type");
      }
    }
    return retrn;
  }

  public final boolean buildOneOverviewField(Node node)
  {
    boolean retrn = false;
    if (getControlType().equals(ControlType.LABELONLY)) {
      addLabelElement(node);

      retrn = true;
    } else if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE)) {
      Vector vc = buildDateTimeElements(createDummyGroup());
      if (vc != null) {
        Element dateElement = null;
        for (int i = 0; i < vc.size(); i++) {
          WFEdit el = (WFEdit)vc.elementAt(i);
          el.setLabel(getOverviewLabel());
          el.setBrowseMode(getBrowseMode());
          if (i > 0) {
            el.resetLabel();
          }
          addHiddenForColumnsInView(el);
          // Here input mode follows the session type, unlike the zoom views, which force
          // read-only.
          setWFInputModeForSessionType(el);
          el.toXML(node);
        }
        retrn = true;
      }
    } else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
      WFEdit el = addDateBlock(createDummyGroup());
      el.setLabel(getOverviewLabel());
      el.setBrowseMode(getBrowseMode());
      addHiddenForColumnsInView(el);
      setWFInputModeForSessionType(el);
      el.toXML(node);

      retrn = true;
    } else {
      Contract.unreachable("Unspecified Date type");
    }

    return retrn;
  }

  /**
   * A plain date box sized by the domain's date length, without the ".date" source-id suffix given
   * to a UTC date part.
   */
  private WFEdit addDateBlock(WFGroup group)
  {
    WFEdit el = addEdit(group);
    el.setSize(getDomainInfo().getDateLength());
    el.setMaxLength(getDomainInfo().getDateLength());
    el.setType(WFEdit.Type.DATEBOX);
    return el;
  }

  /**
   * Returns the part that comes second in domain order, with no fallback; callers use it only when
   * both date and time are displayed.
   */
  private WFEdit buildSecondDateTimeElement(WFGroup group)
  {
    Element retrn = null;
    WFEdit edit = null;
    if (getDomainInfo().orderIsDateTime())
      edit = buildTimeElement(group);
    else {
      edit = buildDateElement(group);
    }

    return edit;
  }

  public final boolean buildOneDetailField(Node node)
  {
    boolean retrn = false;
    if (getControlType().equals(ControlType.LABELONLY)) {
      addLabelPositionAttribute(addLabelElement(node));
      retrn = true;
    } else {
      Element detailElement = null;
      if (getDomainInfo().getDomainType().equals(DomainType.DT_UTCDATE))
      {
        if (getDomainInfo().bothDateAndTime()) {
          node = Util.appendHorizontalGroupElement(node);
        }
        WFEdit dEl = buildFirstDateTimeElement(createDummyGroup());
        if (dEl != null) {
          dEl.setLabel(getDetailLabel());
          dEl.setBrowseMode(getBrowseMode());
          detailElement = (Element)dEl.toXML(node);
        }
        if (getDomainInfo().bothDateAndTime()) {
          // From here detailElement is the VALIGN element, or the second part's element when one
          // is built.
          detailElement = generateValign(node);
          WFEdit tEl = buildSecondDateTimeElement(createDummyGroup());
          if (tEl != null) {
            tEl.resetLabel();
            tEl.setBrowseMode(getBrowseMode());
            detailElement = (Element)tEl.toXML(detailElement);
          }
        }
        retrn = true;
      } else if (getDomainInfo().getDomainType().equals(DomainType.DT_DATE)) {
        WFEdit dateEl = addDateBlock(createDummyGroup());
        dateEl.setLabel(getDetailLabel());
        dateEl.setBrowseMode(getBrowseMode());
        detailElement = (Element)dateEl.toXML(node);

        retrn = true;
      } else {
        Contract.unreachable("Unspecified Date type");
      }

      // The field command is attached under the last element built: the date box, the first part,
      // or the VALIGN/second-part element.
      addFieldCommand(detailElement);
    }

    return retrn;
  }
}
