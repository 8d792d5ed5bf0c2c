package com.quavifen.flow;

import com.quavifen.flow.message.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * A structure to represent a variable.
 */

public class PredefinedVariable {

  public enum Visibility {
    PROXY_REQUEST,
    TARGET_REQUEST,
    TARGET_RESPONSE,
    PROXY_RESPONSE,
    ALWAYS,
    ERROR
  };
  
  public enum Datatype {
    BOOLEAN,
    INTEGER,
    FLOAT,
    DOUBLE,
    LONG,
    STRING,
    COLLECTION,
    MAP,
    DATE,
    STRING_ARRAY,
    MESSAGE,
    OBJECT
  };
  
  public enum Access {
    READ_ONLY,
    READ_WRITE
  };

  private String name;
  private Datatype datatype;
  private Visibility visibility;
  private Access access;
  
  // The complete name of this variable, including its parents names
  private String completeName;
  
  // Child nodes
  List<PredefinedVariable> children = null;
  
 
  public PredefinedVariable(final PredefinedVariable parent,
                            final String name, final Datatype datatype, 
                            final Visibility visibility, final Access access) {
    this.name = name;
    this.datatype = datatype;
    this.visibility = visibility;
    this.access = access;
    if(parent == null) {
      completeName = name;
    } else {
      // A parent without a complete name yields just the child name, so "request" under such a
      // root stays "request" rather than ".request".
      completeName = (parent.completeName() == null) ? name : parent.completeName() + '.' + name;
      if(parent.children == null) {
        parent.children = new LinkedList<PredefinedVariable>();
      }
      
      // Constructing a child registers it with the parent; the tree is built purely by these
      // constructor calls.
      parent.children.add(this);
    }
  }
  
  
  public PredefinedVariable(final String name, final Datatype datatype, 
                            final Visibility visibility, final Access access) {
    this(null, name, datatype, visibility, access);
  }
  
  public String name() {
    return name;
  }
  
  public String completeName() {
    return completeName;
  }

  public boolean isVariable() {
    // A name wrapped in braces, such as "{x}", is a placeholder that matches any segment; a lone
    // "{" is too short to qualify.
    return ((name != null) && (name.length() > 1) && (name.charAt(0) == '{') && (name.charAt(name.length()-1) == '}'));
  }
  
  public Datatype datatype() {
    return datatype;
  }
  
  public Visibility visibility() {
    return visibility;
  }
  
  public Access access() {
    return access;
  }
  
  /**
   * Finds the child variable node that matches the qualified variable name. The
   * variable name can be the root variable or a compound name.
   * @param name name of the variable.
   * @return the predefined variable. <code>null</code> if no such variable exists.
   */
  public PredefinedVariable find(final String name) {
    if (name != null && children != null) {
      for (PredefinedVariable child: children) {
        // A placeholder child matches any name, so it is returned before any later children are
        // checked.
        if (child.isVariable()) {
          return child;
        }
        if (name.startsWith(child.name())) {
          if (name.length() == child.name().length()) {
            return child;
          }
          else if (name.length() > (child.name().length()+1) && 
                  name.charAt(child.name().length()) == '.') {
            // A dotted name matches only a child that has its own children; a leaf never matches a
            // compound name.
            if (child.children != null && !child.children.isEmpty()) {
              return child;
            }
          }
        }
      }
      return null;
    }
    return null;
  }
  
  public String getVariable(String name) {
    // Returns the first dot-separated segment, e.g. "a.b.c" gives "a"; a name without dots is
    // returned whole.
    int end = name.indexOf('.');
    return end == -1 ? name: name.substring(0, end);
  }
  
  /**
   * Removes the root node name from the variable's name.
   * <code>
   * e.g. name = request.header.user
   * output = header.user
   * </code>
   * <code>
   * e.g. name = header
   * output = null
   * </code>
   * @param name name of the variable.
   * @return the part of the name after the root. null means the entire variable.
   */
  public String slice(String name) {
    // A placeholder node takes its length from the given name's first segment rather than from its
    // own braced name.
    String myName = isVariable() ? getVariable(name) : name();
    if (name.length() == myName.length()) {
      return null;
    }
    // Skips the root segment and its dot, e.g. "request.header.user" with root "request" gives
    // "header.user".
    return name.substring(myName.length()+1);
  }
   
  public <T> T getMessageVariable(final String name, final Message message) {
    final String childName = slice(name);
    final Object val = 
           childName == null ? message: (message == null ? null : message.getVariable(childName));
   
    return (T) val;
  }

  
  @Override
  public String toString() {
    return name(); 
  }
}
