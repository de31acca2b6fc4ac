package com.borland.internetbeans.taglib;

import static org.junit.Assert.*;

import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.internetbeans.ImageServer;
import com.borland.internetbeans.IxControl;
import com.borland.internetbeans.SubmitEvent;
import com.borland.internetbeans.SubmitListener;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import java.util.Vector;

import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * L2 InternetBeans: a page of a QueryTag over HSQLDB and the tags bound to its QueryDataSet, run as a
 * JSP container runs them (start tag, buffered body, end tag), one request after another in a session.
 */
public class ControlTagTest {
	static Database database;
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3 };
	final MockServletContext context = new MockServletContext();
	final MockHttpSession session = new MockHttpSession(context);
	MockHttpServletResponse response;
	PageContext page;
	int written, submits;
	/** The names that the page's save method found in the query's DataSet, one a call. */
	final Vector saved = new Vector();

	@BeforeClass
	public static void people() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:controltag", "sa", "");
		Statement s = c.createStatement();
		s.execute("CREATE TABLE PEOPLE (ID INTEGER, NAME VARCHAR(40), ACTIVE BOOLEAN, COLOUR VARCHAR(10))");
		s.execute("INSERT INTO PEOPLE VALUES (1, 'Al \"Pal\" <Smith>', TRUE, 'Red')");
		s.execute("INSERT INTO PEOPLE VALUES (2, 'Bea', FALSE, 'Blue')");
		s.execute("CREATE TABLE PHOTOS (ID INTEGER, PHOTO LONGVARBINARY)");
		PreparedStatement photo = c.prepareStatement("INSERT INTO PHOTOS VALUES (1, ?)");
		photo.setBytes(1, PNG);
		photo.execute();
		database = new Database(c);
	}

	/** Starts a request of the session with the given posted name and value pairs, and opens the query. */
	QueryTag request(String... posted) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context);
		request.setSession(session);
		for (int i = 0; i < posted.length; i += 2) request.addParameter(posted[i], posted[i + 1]);
		response = new MockHttpServletResponse();
		written = 0;
		page = new MockPageContext(context, request, response) {
			public Object getPage() {   // this test is the page: its save method is a submit button's action
				return ControlTagTest.this;
			}
		};
		page.setAttribute("db", database);
		QueryTag query = new QueryTag();
		query.setPageContext(page);
		query.setId("people");
		query.setDatabase("db");
		query.setStatement("SELECT ID, NAME, ACTIVE, COLOUR FROM PEOPLE ORDER BY ID");
		query.doStartTag();
		return query;
	}

	String tag(ComponentTag tag, String html) throws Exception {
		tag.setPageContext(page);
		tag.doStartTag();
		tag.setBodyContent(new MockBodyContent(html, response));
		tag.doEndTag();
		page.getOut().flush();
		String all = response.getContentAsString();
		String out = all.substring(written);
		written = all.length();
		return out;
	}

	String control(String column, String html) throws Exception {
		ControlTag tag = new ControlTag();
		tag.setDataSet("people");
		tag.setColumnName(column);
		return tag(tag, html);
	}

	public void save(PageContext page) {
		Variant v = new Variant();
		((QueryDataSet) page.findAttribute("people")).getVariant("NAME", v);
		saved.add(v.getAsObject());
	}

	String submit(String methodName) throws Exception {
		SubmitTag submit = new SubmitTag();
		submit.setMethodName(methodName);
		return tag(submit, "<input type=\"submit\" name=\"go\" value=\"Save\">");
	}

	@Test
	public void controlShowsTheRowAndAReopenedQueryWritesThePostedValueBack() throws Exception {
		request();
		TableTag table = new TableTag();
		table.setDataSet("people");
		assertTrue(tag(table, "").contains("<td>Bea</td>"));
		// the table leaves the DataSet on its row; the value is escaped in the attribute
		assertEquals("<input type=\"text\" name=\"name\" value=\"Al &quot;Pal&quot; &lt;Smith&gt;\">",
				control("NAME", "<input type=\"text\" name=\"name\" value=\"placeholder\">"));
		assertTrue(control("ACTIVE", "<input type=checkbox name=active>").contains("checked"));

		// a request that posts no form leaves the box as it was
		request();
		control("NAME", "<input type=\"text\" name=\"name\">");
		assertTrue(control("ACTIVE", "<input type=checkbox name=active>").contains("checked"));
		submit("save");

		// a POST that does not name the submit button calls nothing
		request("name", "Bob");
		assertEquals(0, saved.size());
		assertEquals("<input type=\"text\" name=\"name\" value=\"Bob\">", control("NAME", "<input type=\"text\" name=\"name\">"));
		Variant v = new Variant();
		((QueryDataSet) session.getAttribute("people")).getVariant("NAME", v);
		assertEquals("Bob", v.getAsObject());
		// the box was left unchecked: the browser posted nothing for it
		((QueryDataSet) session.getAttribute("people")).getVariant("ACTIVE", v);
		assertEquals(Boolean.FALSE, v.getAsObject());
		submit("save");

		// the pressed button calls the page's method once, which sees the posted name
		request("name", "Cy", "go", "Save");
		assertEquals("[Cy]", saved.toString());
		submit("nosuch");
		try {
			request("go", "Save");
			fail("a page without the method");
		} catch (JspException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
		}
	}

	@Test
	public void queryInADatabaseTagServesItsBinaryColumnAsAnImage() throws Exception {
		request();
		DatabaseTag db = new DatabaseTag();
		db.setPageContext(page);
		db.setId("photodb");
		db.setDriver("org.hsqldb.jdbcDriver");
		db.setUrl("jdbc:hsqldb:mem:controltag");
		db.setUsername("sa");
		db.setPassword("");
		assertEquals(DatabaseTag.EVAL_BODY_INCLUDE, db.doStartTag());
		QueryTag query = new QueryTag();
		query.setPageContext(page);
		query.setParent(db);
		query.setId("photos");
		query.setStatement("SELECT ID, PHOTO FROM PHOTOS");
		query.doStartTag();
		ImageTag image = new ImageTag();
		image.setDataSet("photos");
		image.setColumnName("PHOTO");
		String html = tag(image, "<img src=\"x.png\" alt=\"photo\">");
		assertTrue(html, html.matches("<img src=\"/servlet/com\\.borland\\.internetbeans\\.ImageServer/\\d+\" alt=\"photo\">"));

		MockHttpServletRequest get = new MockHttpServletRequest(context);
		get.setPathInfo(html.replaceAll("\\D*(\\d+).*", "/$1"));
		MockHttpServletResponse served = new MockHttpServletResponse();
		new ImageServer().doGet(get, new HttpServletResponseWrapper(served) {
			public void setContentType(String type) {   // the mock's would need spring-web
				assertEquals("png", type);
			}
		});
		assertArrayEquals(PNG, served.getContentAsByteArray());

		// a later request of the session uses the same Database; a tag whose connection fails tells the page why
		Object defined = session.getAttribute("photodb");
		request();
		db.setPageContext(page);
		db.doStartTag();
		assertSame(defined, session.getAttribute("photodb"));
		db.setId("otherdb");
		db.setUrl("jdbc:hsqldb:hsql://127.0.0.1:1/none");
		try {
			db.doStartTag();
			fail("no database there");
		} catch (JspException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SQLException"));
		}
	}

	@Test
	public void checkBoxSelectAndSubmitRenderFromTheirTags() throws Exception {
		request();
		assertEquals("<input type=\"checkbox\" name=\"active\" value=\"true\" checked>",
				control("ACTIVE", "<input type=checkbox name=active>"));
		assertEquals("<select name=\"colour\" size=\"1\"><option selected>Red</option></select>",
				control("COLOUR", "<select name=\"colour\" size=\"1\"><option>Blue</option></select>"));

		SubmitTag submit = new SubmitTag();
		submit.setMethodName("save");
		assertEquals("<input type=\"submit\" name=\"go\" value=\"Save\">", tag(submit, "<input type=\"submit\" name=\"go\" value=\"Save\"/>"));
		IxControl button = (IxControl) submit.component;
		assertEquals("save", button.getNamedAction());
		button.addSubmitListener(new SubmitListener() {
			public void submitPerformed(SubmitEvent e) {
				submits++;
			}
		});
		button.fireSubmitPerformed(new SubmitEvent(button));
		assertEquals(1, submits);
	}
}
