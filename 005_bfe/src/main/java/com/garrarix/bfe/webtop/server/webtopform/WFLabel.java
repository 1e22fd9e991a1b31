package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.Control;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.Label;

/***************************************************************************************************
* Represents a class used to display static text labels in the {@link WFForm} object. 
* The displayed text may differ from the original field id, which is used within commands, as
* it can be more descriptive. Depending on the value of the size property, the text can be 
* small, medium, or large.
***************************************************************************************************/
public class WFLabel extends WFVisibleControl 
{
    /************************************************************************************************
    * Sets the label position for the {@link WFLabel} object.
    * @param labelPosition whether the label appears before or behind the component.
    * <BR>Can be BEFORE and BEHIND
    ************************************************************************************************/
    public void setLabelPosition( String labelPosition )
    {
        // Null or empty input falls back to BEFORE instead of being looked up.
        if( labelPosition == null || labelPosition.equals( "" ) )
        {
            setLabelPosition( Control.LabelPosition.BEFORE ); 

            return;
        }

        // The input is upper-cased before the lookup in LabelPosition.info, so "behind" and
        // "BEHIND" both select BEHIND.
        setLabelPosition
        ( 
            ( Control.LabelPosition ) Control.LabelPosition.info.value
            ( 
                labelPosition.toUpperCase( ) 
            ) 
        );
    }

    /************************************************************************************************
    * Sets the label position for the {@link WFLabel} object.
    * @param labelPosition whether the label appears before or behind the component.
    * <BR>Can be BEFORE and BEHIND
    ************************************************************************************************/
    final void setLabelPosition( Control.LabelPosition labelPosition )
    {
        ( ( Label ) getControlOrGroup( ) ).setLabelPosition( labelPosition );
    }

    /**
     * This constructor is package-private; labels are created through the creaddWFLabel methods.
     * The position may be null, as the single-argument creaddWFLabel overloads pass.
     */
    WFLabel( IControlOrGroupContainer container, WFPosition position )
    {
        super( container, new Label( ) );

        setPosition( position );
    }
}
