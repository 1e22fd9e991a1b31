package com.garrarix.bfe.webtop.servlet.login;

import com.garrarix.bfe.webtop.server.usercontext.UserContext;
import com.garrarix.bfe.webtop.server.usercontext.UserContextException;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * Holds the lock of the user's profile (WUC) in the HTTP session: when the session ends, or the
 * value is replaced by another profile's lock, the profile is unlocked.
 */
public class UserContextLockForHttp implements HttpSessionBindingListener
{
	private static final Category LOG = Category.getInstance(UserContextLockForHttp.class);

	private UserContext m_userContext;

	public UserContextLockForHttp(UserContext userContext)
	{
		m_userContext = userContext;
	}

	public void valueBound(HttpSessionBindingEvent event)
	{
	}

	public void valueUnbound(HttpSessionBindingEvent event)
	{
		try {
			m_userContext.unlock();
			LOG.info("HttpSession " + event.getSession().getId() + " released user context " + m_userContext.getWUCName());
		} catch (UserContextException e) {
			LOG.error("Could not unlock user context " + m_userContext.getWUCName(), e);
		}
	}
}
