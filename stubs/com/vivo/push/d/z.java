// Stand-in for the rest of the vivo push SDK, so that the project's com/vivo/push/d/ag.java compiles: the command handlers ag maps each type code to; none acts, as no vivo push service runs here.
package com.vivo.push.d;

import com.vivo.push.o;

public abstract class z extends com.vivo.push.l_2 {
    protected z(o message) {
        super(message);
    }
}

class aa extends z {
    aa(o message) {
        super(message);
    }
}

class h_2 extends z {
    h_2(o message) {
        super(message);
    }
}

class p extends z {
    p(o message) {
        super(message);
    }
}

class r extends z {
    r(o message) {
        super(message);
    }
}

class u extends z {
    u(o message) {
        super(message);
    }
}

class x extends z {
    x(o message) {
        super(message);
    }
}

class n extends z {
    n(o message) {
        super(message);
    }
}

class l_2 extends z {
    l_2(o message) {
        super(message);
    }
}

class g_2 extends z {
    g_2(o message) {
        super(message);
    }
}

class d_2 extends z {
    d_2(o message) {
        super(message);
    }
}

class ad extends z {
    ad(o message) {
        super(message);
    }
}

class k extends z {
    k(o message) {
        super(message);
    }
}

class af extends z {
    af(o message) {
        super(message);
    }
}

class f_2 extends com.vivo.push.l_2 {
    f_2(o message) {
        super(message);
    }
}

class a_2 extends com.vivo.push.l_2 {
    a_2(o message) {
        super(message);
    }
}

class ai extends com.vivo.push.l_2 {
    ai(o message) {
        super(message);
    }
}

class ah extends com.vivo.push.l_2 {
    ah(o message) {
        super(message);
    }
}

class c_2 extends com.vivo.push.l_2 {
    c_2(o message) {
        super(message);
    }
}

class b_2 extends com.vivo.push.l_2 {
    b_2(o message) {
        super(message);
    }
}
