package com.quavifen.flow.debug.results;

import com.quavifen.debug.spi.ActionResult;
import com.quavifen.jaxb.adapters.PropertiesAdaptor;

import java.util.Properties;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Properties exposed as a "Variables" XML root element in debug results.
 */
@XmlRootElement(name = "Variables")
@XmlJavaTypeAdapter(PropertiesAdaptor.class)
public class Variables extends Properties implements ActionResult {
}
