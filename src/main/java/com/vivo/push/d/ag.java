/*
 * Maps the int returned by message.b() to a new handler object built from that message. Method a
 * returns an l_2 and method b returns a z, and each covers a different set of type codes. Both map
 * codes 1 to 11 and 20 to the same classes, so those classes must be usable as both l_2 and z.
 * Neither method keeps state, and any code it does not list yields null.
 */
package com.vivo.push.d;

public final class ag {
    /**
     * Mapping: 20 gives af, 100 gives b_2, 101 gives c_2, and 1 to 12 give their own classes. 2006
     * gives a_2 and 2007 gives ai. Codes 0, 2000 to 2005 and 2008 to 2015 all fall through to ah,
     * and any other code returns null. For example, type 2010 hits the break at the inner switch,
     * then the outer break, and ends at new ah(message).
     */
    public static com.vivo.push.l_2 a(com.vivo.push.o message) {
        com.vivo.push.l_2 command;
        int type = message.b();
        if (type != 20) {
            if (type != 100) {
                if (type != 101) {
                    switch (type) {
                        case 0:
                            // A break here skips the numbered cases and reaches the shared ah
                            // fallback below.
                            break;
                        case 1:
                            return new aa(message);
                        case 2:
                            return new h_2(message);
                        case 3:
                            return new p(message);
                        case 4:
                            return new r(message);
                        case 5:
                            return new u(message);
                        case 6:
                            return new x(message);
                        case 7:
                            return new n(message);
                        case 8:
                            return new l_2(message);
                        case 9:
                            return new g_2(message);
                        case 10:
                            return new d_2(message);
                        case 11:
                            return new ad(message);
                        case 12:
                            return new f_2(message);
                        default:
                            // Only codes 2000 to 2016 and up reach this nested switch. Listed
                            // codes share the ah result, while unlisted ones such as 2016 or 13
                            // return null.
                            switch (type) {
                                case 2000:
                                case 2001:
                                case 2002:
                                case 2003:
                                case 2004:
                                case 2005:
                                case 2008:
                                case 2009:
                                case 2010:
                                case 2011:
                                case 2012:
                                case 2013:
                                case 2014:
                                case 2015:
                                    break;
                                case 2006:
                                    return new a_2(message);
                                case 2007:
                                    return new ai(message);
                                default:
                                    return null;
                            }
                            // Leaves the outer switch, so the grouped 2000-range codes also end at
                            // new ah(message).
                            break;
                    }
                    command = new ah(message);
                } else {
                    command = new c_2(message);
                }
                return command;
            }
            return new b_2(message);
        }
        return new af(message);
    }

    /**
     * Mapping: 20 gives af, 2016 gives k, and 1 to 11 give the same classes as in a. Every other
     * code returns null, including 0, 12, 100 and 101, which a does map. For example, type 12
     * gives f_2 from a but null here.
     */
    public static z b(com.vivo.push.o message) {
        z result;
        int type = message.b();
        if (type != 20) {
            if (type != 2016) {
                switch (type) {
                    case 1:
                        return new aa(message);
                    case 2:
                        return new h_2(message);
                    case 3:
                        return new p(message);
                    case 4:
                        return new r(message);
                    case 5:
                        return new u(message);
                    case 6:
                        return new x(message);
                    case 7:
                        return new n(message);
                    case 8:
                        return new l_2(message);
                    case 9:
                        return new g_2(message);
                    case 10:
                        return new d_2(message);
                    case 11:
                        return new ad(message);
                    default:
                        return null;
                }
            }
            result = new k(message);
        } else {
            result = new af(message);
        }
        return result;
    }
}
