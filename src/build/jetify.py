#!/usr/bin/env python3
"""The part of Android's Jetifier that this build needs: ARouter's compiler and library and SmartRefreshLayout
name old support classes, which Android builds rewrite to their AndroidX names in the class files' constant pools.
usage: jetify.py DIR... (rewrites the .class files under each DIR in place) | jetify.py IN.jar OUT.jar"""
import os, re, struct, sys, zipfile

MAP = [("android/support/annotation/", "androidx/annotation/"),
       ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
       ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
       ("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
       ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
       ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
       ("android/support/v4/view/", "androidx/core/view/"),
       ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
       ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
       ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
       ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout")]
RULES = [(re.compile(re.escape(old.replace("/", sep).encode()) + (b"" if old.endswith("/") else rb"(?![A-Za-z0-9_])")),
          new.replace("/", sep).encode()) for sep in "/." for old, new in MAP]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    if not data.startswith(b"\xca\xfe\xba\xbe") or b"android" not in data:
        return data
    out, i, n, k = [data[:10]], 10, struct.unpack(">H", data[8:10])[0], 1
    while k < n:
        tag = data[i]
        if tag == 1:
            size = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + size]
            for pattern, new in RULES:
                text = pattern.sub(new, text)
            out.append(b"\x01" + struct.pack(">H", len(text)) + text)
            i += 3 + size
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    return b"".join(out) + data[i:]


if sys.argv[1].endswith(".jar"):
    with zipfile.ZipFile(sys.argv[1]) as i, zipfile.ZipFile(sys.argv[2] + ".tmp", "w", zipfile.ZIP_DEFLATED) as o:
        for e in i.infolist():
            o.writestr(e, jetify(i.read(e)))
    os.replace(sys.argv[2] + ".tmp", sys.argv[2])
else:
    for top in sys.argv[1:]:
        for d, _, fs in os.walk(top):
            for f in fs:
                p = os.path.join(d, f)
                if f.endswith(".class"):
                    old = open(p, "rb").read()
                    new = jetify(old)
                    if new != old:
                        open(p, "wb").write(new)
