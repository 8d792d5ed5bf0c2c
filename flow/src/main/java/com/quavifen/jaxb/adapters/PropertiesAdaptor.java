/*
 * Converts between Properties and a JAXB-bindable list of name and text pairs, in both directions.
 */
package com.quavifen.jaxb.adapters;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Binds Properties to a list of Property elements, each with a name attribute and a text value.
 */
public class PropertiesAdaptor extends XmlAdapter<PropertiesAdaptor.PropertyList, Properties> {

    public static class PropertyList {
        /**
         * Each entry is written as a Property element.
         */
        @XmlElement(name = "Property")
        public List<Property> properties = new ArrayList<Property>();
    }

    public static class Property {
        @XmlAttribute
        public String name;
        @XmlValue
        public String value;
    }

    @Override
    public PropertyList marshal(Properties properties) {
        PropertyList list = new PropertyList();
        // Only entries whose key and value are strings are written, defaults included, in no fixed
        // order.
        for (String name : properties.stringPropertyNames()) {
            Property property = new Property();
            property.name = name;
            property.value = properties.getProperty(name);
            list.properties.add(property);
        }
        return list;
    }

    @Override
    public Properties unmarshal(PropertyList list) {
        Properties properties = new Properties();
        for (Property property : list.properties) {
            // A later element with the same name overwrites an earlier one; a missing name
            // attribute gives a null key, which Properties rejects with NullPointerException.
            properties.setProperty(property.name, property.value);
        }
        return properties;
    }
}
