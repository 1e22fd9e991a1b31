/*
 * Creates a fixed set of framework-level commands and two events, all tied to one Framework. The
 * constructor first builds every Command with its id. It then calls init, which gives most
 * commands an executable that forwards to a Framework method. Command.execute runs an executable
 * only while the command is ENABLED and shows runtime failures in an alert, so these forwarding
 * bodies need no checks of their own. NULL and FW_BEFORECLOSE get no executable here, so executing
 * them does nothing until one is assigned.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;

public class CommandsFramework  {

    public final Command NULL;
    public final Command SB_SHOWHIDE;
    public final Command NB_SHOWHIDE;
    public final Command WA_MINMAX;

    public final Command FW_CHANGESKINCOR;
    public final Command FW_CHANGESKINMS;
    public final Command FW_CHANGESKINPURPLE;
    public final Command FW_OPENANOTHERWUC;

    public final Event FW_BEFORECLOSE_EVENT;
    public final Event FW_CLOSE_EVENT;
    public final Command FW_BEFORECLOSE;
    public final Command FW_CLOSE;
    public final Command FW_ABOUT;

	public CommandsFramework(Framework a_fw) {

        NULL = new Command(a_fw, "null");
        WA_MINMAX = new Command(a_fw, "min.max.workarea");
        SB_SHOWHIDE = new Command(a_fw, "show.hide.sctbar");
        NB_SHOWHIDE = new Command(a_fw, "show.hide.navbar");
        FW_CHANGESKINCOR = new Command(a_fw, "change.skin.corporate");
        FW_CHANGESKINMS = new Command(a_fw, "change.skin.ms");
        FW_CHANGESKINPURPLE = new Command(a_fw, "change.skin.purple");
        FW_OPENANOTHERWUC = new Command(a_fw, "open.another.wuc");
    	// These events are separate from the commands. ContainerGroups, for example, registers a
    	// handler on FW_BEFORECLOSE_EVENT.
    	FW_BEFORECLOSE_EVENT = new Event();
    	FW_CLOSE_EVENT = new Event();
    	FW_BEFORECLOSE = new Command(a_fw, "before.close.framework");
        FW_CLOSE = new Command(a_fw, "close.framework");
        FW_ABOUT = new Command(a_fw, "about.framework");

        // Must come after all the assignments, because init dereferences the command fields and
        // would throw NullPointerException on any that are still null.
        init(a_fw);
	}

	/**
	 * a_fw is final so that the anonymous executables below can capture it.
	 */
	private void init(final Framework a_fw) {

		NB_SHOWHIDE.setExecutable(new IExecutable() {
			
			public void execute(IWidget widget) {
				a_fw.toggleShowHideNavigationWindow();
			}
		});

        SB_SHOWHIDE.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.toggleShowHideGroupsBar();
            }
        });

        WA_MINMAX.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.maximizeWorkArea();
            }
        });

        // The three skin commands differ only in the skin name they pass to changeSkin.
        FW_CHANGESKINCOR.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.changeSkin("corporate");
            }
        });
        
        FW_CHANGESKINMS.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.changeSkin("ms");
            }
        });
        FW_CHANGESKINPURPLE.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.changeSkin("purple");
            }
        });
        FW_OPENANOTHERWUC.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.openAnotherWuc();
            }
        });
        FW_ABOUT.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.aboutFramework();
            }
        });
        FW_CLOSE.setExecutable(new IExecutable() {

            public void execute(IWidget widget) {
            	a_fw.closeFramework();
            }
        });
        
        
	}
}
