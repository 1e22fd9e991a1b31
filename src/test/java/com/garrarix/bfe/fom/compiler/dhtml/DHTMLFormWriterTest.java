/*
 * Builds pages through DHTMLFormBuilder, and in the last test through DHTMLFormCompiler from form
 * XML, then checks the HTML and script text they write. The page helper builds the same frame
 * every time: a data source ds with two columns and a sort order, a session command area with a
 * nested group, and a 2x2 root group whose contents each test passes in as an ICommand. So d0 and
 * the widget numbering start the same way in every test. Widgets are placed by setPosition on the
 * builder before each build call. The static sBuilder field lets the anonymous commands reach the
 * builder of the page being built.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import static org.junit.Assert.*;

import com.garrarix.bfe.fom.Value;
import com.garrarix.bfe.fom.parser.XMLFormSource;
import com.garrarix.bfe.util.ICommand;
import com.garrarix.bfe.util.Position;
import com.garrarix.bfe.util.Rectangle;
import com.garrarix.bfe.util.Size;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

/**
 * The page the DHTML writer makes of a built form: one element per widget kind, the group layout,
 * and the script part (data sources, commands, areas).
 */
public class DHTMLFormWriterTest
{
	/**
	 * Row comes first here, but Position and Size take x then y, so column and row swap places:
	 * at(1, 3, 1, 6) is x 3, y 1, width 6, height 1.
	 */
	private static Rectangle at(int row, int column, int rows, int columns)
	{
		return new Rectangle(Position.createXY(column, row), Size.createXY(columns, rows));
	}

	/** Builds a form with a 2x2 group as the builder's callers do and returns the page. */
	private static String page(final ICommand widgets)
	{
		StringWriter out = new StringWriter();
		final DHTMLFormBuilder builder = new DHTMLFormBuilder();
		// Stored before building, because the test's widget commands run inside buildGroup and
		// reach the builder only through this field.
		sBuilder = builder;
		try {
			builder.setPrintWriter(new PrintWriter(out));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		final DHTMLDataSource ds = new DHTMLDataSource("BaanERP", "tccom1100");
		// The title holds & and < so the test can check that the TITLE element is escaped.
		builder.buildForm(new DHTMLForm("Customers & <co>", "detail"), new ICommand() {
			public void execute() {
				// Builder calls nest through ICommand callbacks: each execute runs inside its
				// parent's build call. The data source is named ds here, and widgets later refer
				// to it and its columns by these short names.
				builder.buildDataSource("ds", ds, new ICommand() {
					public void execute() {
						builder.buildDataSourceColumn("cuno", "tccom100.cuno", "string", "upper", true);
						builder.buildDataSourceColumn("stat", "tccom100.stat", "enum", null, false);
						builder.buildSortOrder("By customer", "Customer", new ICommand() {
							public void execute() {
								builder.buildSortOrderField("cuno");
							}
						});
					}
				});
				// The command group session becomes a form area; the nested group More gives the
				// command path session/More.
				builder.buildArea(new DHTMLCommandGroup("session"), new ICommand() {
					public void execute() {
						builder.buildCommand(new DHTMLCommand("Print", "form:print"));
						builder.buildCommandSeparator(new DHTMLCommandSeparator());
						builder.buildCommandGroup(new DHTMLCommandGroup("More"), new ICommand() {
							public void execute() {
								builder.buildCommand(new DHTMLCommand(null, "file.close"));
							}
						});
					}
				});
				// The int array gives the column widths, which come back as 30% and 70% COL
				// elements.
				DHTMLGroup root = new DHTMLGroup(null, 2, 2, false, true, new int[] {30, 70});
				builder.buildGroup(root, new ICommand() {
					public void execute() {
						widgets.execute();
					}
				});
			}
		});
		return out.toString();
	}

	private static DHTMLFormBuilder sBuilder;

	@Test
	public void scriptDeclaresDataSourcesCommandsAndAreas()
	{
		String page = page(new ICommand() {
			public void execute() {
			}
		});
		assertTrue(page, page.startsWith("<HTML>\n<HEAD>\n<TITLE>Customers &amp; &lt;co&gt;</TITLE>".replace("\n", System.lineSeparator())));
		// The first data source becomes d0 in the script, whatever name the builder was given.
		assertTrue(page, page.contains("var d0 = new DataSource('BaanERP','tccom1100',null,'detail');"));
		assertTrue(page, page.contains("d0.addColumn('tccom100.cuno','string','upper',true);"));
		assertTrue(page, page.contains("d0.addColumn('tccom100.stat','enum',null,false);"));
		assertTrue(page, page.contains("d0.addSortOrder('By customer','Customer',['tccom100.cuno']);"));
		// The script constant is the command id in upper case with its separators turned into
		// underscores: form:print gives CMD_FORM_PRINT and file.close gives CMD_FILE_CLOSE.
		assertTrue(page, page.contains("var CMD_FORM_PRINT = handler.addCommand('form:print','Print',false);"));
		assertTrue(page, page.contains("var CMD_FILE_CLOSE = handler.addCommand('file.close',null,true);"));
		assertTrue(page, page.contains("form.addArea('session');"));
		assertTrue(page, page.contains("form.addCommand('session','form:print','Print',false);"));
		assertTrue(page, page.contains("form.addSeparator('session');"));
		assertTrue(page, page.contains("form.addCommandGroup('session','More');"));
		assertTrue(page, page.contains("form.addCommand('session/More','file.close',null,false);"));
		// an empty 2x2 group still has its column widths and four empty cells
		assertTrue(page, page.contains("<COL WIDTH='30%'>"));
		// Counting by split works only because the page continues after the last empty cell; split
		// drops trailing empty strings.
		assertEquals(page, 4, page.split("<TD></TD>").length - 1);
	}

	@Test
	public void dataWidgetsAreBoundToTheirColumn()
	{
		String page = page(new ICommand() {
			public void execute() {
				DHTMLLabeledEditField edit = new DHTMLLabeledEditField("Customer", false, 6, 6, true, false, false);
				// Row 0, columns 0 and 1: the edit spans both cells of the row, which shows as
				// COLSPAN='2'.
				sBuilderPosition(at(0, 0, 1, 2));
				sBuilder.buildEditField("ds", "cuno", edit);
				// With -1 for both lengths the INPUT has no SIZE or MAXLENGTH attribute.
				DHTMLLabeledEditField password = new DHTMLLabeledEditField(null, true, -1, -1, false, true, true);
				sBuilderPosition(at(1, 0, 1, 1));
				sBuilder.buildEditField("ds", "cuno", password);
				Vector values = new Vector();
				values.addElement(new Value("1", "Active"));
				// The value text has angle brackets, to check that the OPTION text is escaped.
				values.addElement(new Value("2", "<Blocked>"));
				DHTMLLabeledListBox list = new DHTMLLabeledListBox("Status", values.elements());
				list.setReadOnly(true);
				// A list size of 8 becomes width:64px, 8 px per character.
				list.setSize(8);
				sBuilderPosition(at(1, 1, 1, 1));
				sBuilder.buildListBox("ds", "stat", list);
			}
		});
		// the edit spans both columns, so the first row has no empty cell
		assertTrue(page, page.contains("<TD VALIGN='TOP' COLSPAN='2'><LABEL FOR='w1'>Customer</LABEL>&nbsp;"
				+ "<INPUT TYPE='TEXT' ID='w1' NAME='tccom100.cuno' DATASRC='#d0' DATAFLD='tccom100.cuno' SIZE='6' MAXLENGTH='6'>"
				+ "<BUTTON TYPE='BUTTON' CLASS='browse' onClick=\"handler.browse(&#39;tccom100.cuno&#39;)\">...</BUTTON></TD>"));
		assertTrue(page, page.contains("<INPUT TYPE='PASSWORD' ID='w2' NAME='tccom100.cuno' DATASRC='#d0' DATAFLD='tccom100.cuno' READONLY>"
				+ "<BUTTON TYPE='BUTTON' CLASS='calendar' onClick=\"handler.calendar('w2')\">...</BUTTON>"));
		assertTrue(page, page.contains("<SELECT ID='w3' NAME='tccom100.stat' DATASRC='#d0' DATAFLD='tccom100.stat' STYLE='width:64px' DISABLED>"));
		assertTrue(page, page.contains("<OPTION VALUE='2'>&lt;Blocked&gt;</OPTION>"));
		// All four cells of the 2x2 group are used: row 0 by the spanning edit, row 1 by the
		// password field and the list.
		assertFalse(page, page.contains("<TD></TD>"));
	}

	private static void sBuilderPosition(Rectangle r)
	{
		sBuilder.setPosition(r);
	}

	@Test
	public void buttonsLabelsCheckBoxesTabsAndGrids()
	{
		// Widget IDs count up in build order across the whole page: button w1, label w2, tabs w3,
		// each tab's group and check box w4 to w7, grid w8, and its edit w9.
		String page = page(new ICommand() {
			public void execute() {
				sBuilderPosition(at(0, 0, 1, 1));
				sBuilder.buildButton(new DHTMLButton("Print", "form:print"));
				sBuilderPosition(at(0, 1, 1, 1));
				sBuilder.buildLabel(new DHTMLLabel("a < b"));
				final DHTMLTabs tabs = new DHTMLTabs();
				sBuilderPosition(at(1, 0, 1, 1));
				sBuilder.buildTabs(tabs, new ICommand() {
					public void execute() {
						for (int i = 0; i < 2; i++) {
							final DHTMLLabeledCheckBox check = new DHTMLLabeledCheckBox("Blocked " + i, "2", "1");
							sBuilder.buildTab(DHTMLTabs.createTab("Tab " + i), new ICommand() {
								public void execute() {
									// Each tab gets a 1x1 boxed group with legend G holding one
									// check box.
									sBuilder.buildGroup(new DHTMLGroup("G", 1, 1, true, false, null), new ICommand() {
										public void execute() {
											sBuilderPosition(at(0, 0, 1, 1));
											sBuilder.buildCheckBox("ds", "stat", check);
										}
									});
								}
							});
						}
					}
				});
				sBuilderPosition(at(1, 1, 1, 1));
				sBuilder.buildGrid("ds", new DHTMLGrid("form:open"), new ICommand() {
					public void execute() {
						sBuilder.buildEditField("ds", "cuno", new DHTMLLabeledEditField("Customer", true, 6, 6, false, false, false));
					}
				});
			}
		});
		assertTrue(page, page.contains("<BUTTON TYPE='BUTTON' ID='w1' onClick=\"handler.execute(&#39;form:print&#39;)\">Print</BUTTON>"));
		assertTrue(page, page.contains("<SPAN ID='w2' CLASS='label'>a &lt; b</SPAN>"));
		assertTrue(page, page.contains("<SPAN CLASS='tab' onClick=\"wtShowTab('w3',0)\">Tab 0</SPAN><SPAN CLASS='tab' onClick=\"wtShowTab('w3',1)\">Tab 1</SPAN>"));
		// Only the first tab page is shown at first; the others start with display:none.
		assertTrue(page, page.contains("<DIV ID='w3_0' CLASS='tabpage' STYLE='display:block'>"));
		assertTrue(page, page.contains("<DIV ID='w3_1' CLASS='tabpage' STYLE='display:none'>"));
		// a boxed group of a tab is a field set with its label; it is not stretched
		assertTrue(page, page.contains("<FIELDSET ID='w4' CLASS='group'>\n<LEGEND>G</LEGEND>\n<TABLE CLASS='group' CELLSPACING='0' CELLPADDING='2'>".replace("\n", System.lineSeparator())));
		assertTrue(page, page.contains("<INPUT TYPE='CHECKBOX' ID='w5' NAME='tccom100.stat' DATASRC='#d0' DATAFLD='tccom100.stat' TRUEVALUE='2' FALSEVALUE='1'><LABEL FOR='w5'>Blocked 0</LABEL>"));
		// grid columns: the label goes to the header, the field is bound through the table
		assertTrue(page, page.contains("<TABLE ID='w8' CLASS='grid' DATASRC='#d0' onDblClick=\"handler.execute(&#39;form:open&#39;)\">"));
		assertTrue(page, page.contains("<THEAD><TR><TH>Customer</TH></TR></THEAD>"));
		// Inside the grid the INPUT has no DATASRC of its own, because the table element carries
		// it.
		assertTrue(page, page.contains("<TBODY><TR><TD><INPUT TYPE='TEXT' ID='w9' NAME='tccom100.cuno' DATAFLD='tccom100.cuno' SIZE='6' MAXLENGTH='6' READONLY></TD></TR></TBODY>"));
	}

	@Test
	public void characterGroupPlacesWidgetsInCharacterCellsAndDrawsBoxes()
	{
		String page = page(new ICommand() {
			public void execute() {
				sBuilderPosition(at(0, 0, 2, 2));
				sBuilder.buildCharacterGroup(new DHTMLCharacterGroup(4, 20), new ICommand() {
					public void execute() {
						sBuilderPosition(at(1, 3, 1, 6));
						sBuilder.buildLabel(new DHTMLLabel("Name"));
						DHTMLCharacterGroupBox.Border border = new DHTMLCharacterGroupBox.Border(at(0, 0, 4, 10));
						sBuilderPosition(at(0, 0, 4, 10));
						sBuilder.buildCharacterGroupBox(new DHTMLCharacterGroupBox("Box", border));
					}
				});
			}
		});
		// A character cell is 8 px wide and 22 px high: 20 columns make 160px and 4 rows make
		// 88px. The label at column 3, row 1, six wide gives left 24, top 22, width 48.
		assertTrue(page, page.contains("<DIV ID='w1' CLASS='chargroup' STYLE='position:relative;width:160px;height:88px;'>"));
		assertTrue(page, page.contains("<DIV STYLE='position:absolute;left:24px;top:22px;width:48px;height:22px;'><SPAN ID='w2' CLASS='label'>Name</SPAN></DIV>"));
		// corners draw two half lines, edges one line through the middle of their cells
		assertTrue(page, page.contains("STYLE='position:absolute;left:4px;top:11px;width:4px;height:11px;border-top:1px solid;border-left:1px solid;'"));
		// The top edge covers columns 1 to 8 of the ten-wide box: left 1×8 = 8 and width 8×8 = 64,
		// at the cells' middle, 11 px down.
		assertTrue(page, page.contains("STYLE='position:absolute;left:8px;top:11px;width:64px;height:0px;border-top:1px solid;'"));
		// The right edge is at column 9, so its middle is 9×8+4 = 76, and it runs over rows 1 and
		// 2, 44 px.
		assertTrue(page, page.contains("STYLE='position:absolute;left:76px;top:22px;width:0px;height:44px;border-left:1px solid;'"));
		// The box label starts two columns in, at 16 px, on the top line.
		assertTrue(page, page.contains("<SPAN ID='w3' CLASS='boxlabel' STYLE='position:absolute;left:16px;top:0px;'>Box</SPAN>"));
	}

	@Test
	public void compiledFormIsLaidOutInColumnsSizedByTheirContents() throws Exception
	{
		String fom = "<FORM><CONTROLS TYPE='detail' TITLE='T'>"
				+ "<GROUP DIRECTION='horizontal'>"
				+ "<EDIT SOURCEID='name' LABEL='Name' SIZE='20'/><EDIT SOURCEID='code' LABEL='Code' SIZE='4' READONLY='TRUE'/>"
				+ "</GROUP></CONTROLS>"
				+ "<DATASOURCES><BACKENDSTORAGE ID='s'><LOCATION BACKEND='B' SOURCE='s'/><SELECTEDVIEW ID='s.sel'>"
				+ "<PROPERTYVIEW ID='name'><STRING MAXLENGTH='20'/></PROPERTYVIEW><PROPERTYVIEW ID='code'><STRING MAXLENGTH='4'/></PROPERTYVIEW>"
				+ "</SELECTEDVIEW></BACKENDSTORAGE></DATASOURCES></FORM>";
		StringWriter out = new StringWriter();
		// compile returns the form type taken from the CONTROLS TYPE attribute, which is asserted
		// as detail.
		String type = new DHTMLFormCompiler().compile(new XMLFormSource(new StringReader(fom)), null,
				new DHTMLFormOutputTarget(new PrintWriter(out)));
		String page = out.toString();
		assertEquals("detail", type);
		// label, field, label, field: 4, 20, 4 and 4 characters of 32, rounded; the last column
		// takes what is left of 100
		assertTrue(page, page.contains("<COL WIDTH='13%'>\n<COL WIDTH='63%'>\n<COL WIDTH='13%'>\n<COL WIDTH='11%'>".replace("\n", System.lineSeparator())));
		// In a horizontal group each label gets its own cell before its field, which makes four
		// columns out of two edits.
		assertTrue(page, page.contains("<TD VALIGN='TOP'><SPAN ID='w1' CLASS='label'>Name</SPAN></TD>"));
		// READONLY='TRUE' in the form XML becomes a bare READONLY attribute, and the field is
		// bound to d0, built from the one BACKENDSTORAGE.
		assertTrue(page, page.contains("NAME='code' DATASRC='#d0' DATAFLD='code' SIZE='4' MAXLENGTH='4' READONLY>"));
	}
}
