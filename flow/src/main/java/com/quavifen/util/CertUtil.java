package com.quavifen.util;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public final class CertUtil {

    private CertUtil() {
    }

    /**
     * The value of a field such as "CN=" in an X.500 name, or null when the name lacks it.
     */
    public static String getField(String subject, String fieldWithEqual) {
        // Drops the trailing '=', so "CN=" becomes "CN". An empty argument throws
        // StringIndexOutOfBoundsException.
        String type = fieldWithEqual.substring(0, fieldWithEqual.length() - 1);
        try {
            // getRdns runs right to left, so "OU=a, OU=b" gives "b". Types match without regard to
            // case.
            for (Rdn rdn : new LdapName(subject).getRdns()) {
                if (rdn.getType().equalsIgnoreCase(type)) {
                    return String.valueOf(rdn.getValue());
                }
            }
        } catch (InvalidNameException e) {
            return null;
        }
        return null;
    }
}
