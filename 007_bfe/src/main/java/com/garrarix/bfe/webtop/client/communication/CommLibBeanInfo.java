package com.garrarix.bfe.webtop.client.communication;

/**
 * CommLib BeanInfo
 */

class CommLibBeanInfo {
}
