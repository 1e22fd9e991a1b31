package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.spods.TaggedElementReceiver;
import com.garrarix.bfe.dem.client.spods.TaggedFileReader;
import com.garrarix.bfe.dem.client.spods.XMLTranslationTable;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sElementFactory;
import com.garrarix.bfe.dem.client.spods.sInSyncer;

import java.io.BufferedReader;

public class sElementDeliverer
{
  private sElement m_repository;
  private XMLTranslationTable m_transl;
  protected BufferedReader m_breader;
  private Connector m_pc;
  protected sInSyncer m_sync;
  private sElementFactory m_deffact = new sElementFactory();
  protected sElementFactory m_fact;

  /**
   * Reads one branch from p_breader into a new container element and syncs it. Returns null when
   * there is no repository or no reader.
   */
  public sElement getElement(BufferedReader p_breader)
  {
  /**
   * used to create a branch in the tree
   */
    sElement t_container = null;
    if (m_repository == null) return null;
    // Stored in a field because both createElement methods read from whatever reader was set last.
    m_breader = p_breader;
    if (m_breader != null) {
    // let's read the header
    // create dummy root element this grand-...parent of the element
      t_container = new sElement(sElement.name2type("container"));
      // Level 0, non-meta: the factory registered with setFactory builds the elements.
      createElement(0, t_container, false);
      t_container.recurse(m_sync);
    }
  // return new created element (null if there is no reader)
    return t_container;
  } // End method getElement

  /**
   * ctor
   */
  public sElementDeliverer()
  {
    m_transl = new XMLTranslationTable();
    m_repository = new sElement();
    m_repository.setType(vCommonKeys.s_repositoryType);
  }

  /**
   * Create a tresstructure from the an element tree
   */
  public void createElement(int p_level, sElement p_element, boolean p_meta)
  {
    TaggedElementReceiver t_receiver;

    t_receiver = new TaggedElementReceiver(getFactory(p_meta),
      m_repository, p_element, p_level, m_transl);
    // Only the construction is needed to read; the reader object is not kept.
    new TaggedFileReader(t_receiver, m_breader);
  }

  /**
   * Create a tresstructure from the an element tree
   */
  public void createElement(int p_level, sElement p_element, sElement p_parent)
  {
    TaggedElementReceiver t_receiver;

    t_receiver = new TaggedElementReceiver(getFactory(false),
      p_parent, p_element, p_level, m_transl);
    // Unlike the other overload, elements are attached under p_parent instead of the repository,
    // and the non-meta factory is always used.
    new TaggedFileReader(t_receiver, m_breader);

  }

  /**
   * This method is used to load up the meta root of the repository so we
   * instanciate the extra elements defined in meta model
   */
  public void fetchMeta(BufferedReader p_breader)
  {
    m_breader = p_breader;
    if (m_breader != null)
    {
    // let's read the header
      createElement(1, m_repository, true);
    }
  }

  /**
   * Set the repository connector
   */
  public void setConnector(Connector p_pc)
  {
    m_pc = p_pc;
  }

  /**
   * Register element _factory for further use
   */
  public void setFactory(sElementFactory p_fact)
  {
    m_fact = p_fact;
  }

  /** getFactory
  */
  private sElementFactory getFactory(boolean p_meta)
  {
    // Meta reads always use the default sElementFactory; all other reads use the one from
    // setFactory.
    if (p_meta)
      return m_deffact;
    return m_fact;
  }
}
