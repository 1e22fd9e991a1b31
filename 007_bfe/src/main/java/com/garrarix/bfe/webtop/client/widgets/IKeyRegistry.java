package com.garrarix.bfe.webtop.client.widgets;

import java.util.Enumeration;

/**
 * Registries chain through setParent and getParent. Entries map a key string, such as a widget's
 * access key, to its IKeySupporter.
 */
public interface IKeyRegistry {

void setParent(IKeyRegistry registry);
IKeySupporter getEntry(String p0);
IKeyRegistry getParent();
char getCurrentKeyCode();
void setCurrentKeyCode(char c);
boolean hasEntry(String p0);
void removeEntry(String p0);
void cleanUpKeyRegistry(IKeyRegistry reg);
boolean keyPress(IKeyRegistry reg, String data, Object cj);
boolean arrowKeyDown(IKeyRegistry reg, String keyName);
Enumeration getKeys();
void addEntry(String p0, IKeySupporter p1);


}
