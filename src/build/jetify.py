#!/usr/bin/env python3
"""The part of Android's Jetifier that ARouter needs: its compiler and its library name the old support classes
(android.support.v4.app.Fragment, ActivityCompat, ActivityOptionsCompat, support annotations), which Android
builds rewrite to their AndroidX names in the class files' constant pools.
usage: jetify.py DIR (rewrites the .class files under DIR in place) | jetify.py IN.jar OUT.jar"""
import os, re, struct, sys, zipfile

NAMES = re.compile(rb"android([/.])support\1(v4\1app\1(Fragment|ActivityCompat|ActivityOptionsCompat)\b|annotation\1)")
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def androidx(m):
    s = m.group(1)
    if m.group(3) == b"Fragment":
        return b"androidx%sfragment%sapp%sFragment" % (s, s, s)
    if m.group(3):
        return b"androidx%score%sapp%s%s" % (s, s, s, m.group(3))
    return b"androidx%sannotation%s" % (s, s)


def jetify(data):
    if not data.startswith(b"\xca\xfe\xba\xbe") or not NAMES.search(data):
        return data
    out, i, n, k = [data[:10]], 10, struct.unpack(">H", data[8:10])[0], 1
    while k < n:
        tag = data[i]
        if tag == 1:
            size = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = NAMES.sub(androidx, data[i + 3:i + 3 + size])
            out.append(b"\x01" + struct.pack(">H", len(text)) + text)
            i += 3 + size
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    return b"".join(out) + data[i:]


if len(sys.argv) == 2:
    for d, _, fs in os.walk(sys.argv[1]):
        for f in fs:
            p = os.path.join(d, f)
            if f.endswith(".class"):
                old = open(p, "rb").read()
                new = jetify(old)
                if new != old:
                    open(p, "wb").write(new)
else:
    with zipfile.ZipFile(sys.argv[1]) as i, zipfile.ZipFile(sys.argv[2] + ".tmp", "w", zipfile.ZIP_DEFLATED) as o:
        for e in i.infolist():
            o.writestr(e, jetify(i.read(e)))
    os.replace(sys.argv[2] + ".tmp", sys.argv[2])
