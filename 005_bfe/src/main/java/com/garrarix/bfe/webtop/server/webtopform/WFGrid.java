package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.MultiGroup;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/**
 * The grid for user input
 */
public class    WFGrid extends WFBaseGroup
{

  private String         m_sourceId = null;

  /**
   * It can arrange the WFGroups in a horizontal or vertical orientation
   */
  public static class Orientation extends EnumeratedType
  {
    public   final static Orientation   HORIZONTAL  = new Orientation ( "horizontal" );
    public   final static Orientation   VERTICAL   = new Orientation ( "vertical" );

    public   final static Info info = new Info( Orientation.class );

    private Orientation (String a_representation)
    {
      super(a_representation);
    }
  }

  /**
   * The orientation's representation, "horizontal" or "vertical", becomes the MultiGroup layout
   * type.
   */
  WFGrid(
    IControlOrGroupContainer   a_container,
    String                     a_actionId,
    String                     a_dataSourceId,
    Orientation                a_orientation
    )
  {
    super( a_container, new MultiGroup() );
    setActionId( a_actionId );
    setDataSourceID( a_dataSourceId );
    ((MultiGroup)getControlOrGroup()).setLayoutType( a_orientation.toString() );
  }

  void setActionId( String a_actionId )
  {
    ((MultiGroup)getControlOrGroup()).setActionID( a_actionId );
  }


  public WFGroup creaddWFGroup( String a_groupId )
  {
    // The factory gets this grid's own MultiGroup as the container. The new group is always
    // IN_GRID, ALL_ALIGNED and without a box.
    WFGroupFactory factory = new WFGroupFactory( this.getContainer() );
    return factory.creaddWFGroup( null,  a_groupId, WFGroup.Alignment.ALL_ALIGNED, WFGroup.Type.IN_GRID, WFGroup.Box.NOBOX );
  }

  public void setOrientation( Orientation a_orientation)
  {
    ((MultiGroup)getControlOrGroup()).setLayoutType( a_orientation.toString() );
  }

}
