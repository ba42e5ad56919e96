#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AARs that Maven resolved, puts their
classes on the class path, makes R and the resource apk with Debian's aapt, and writes the file
Robolectric reads to find them. Run from the project's root."""
import glob, os, re, shutil, subprocess, zipfile

TARGET = os.path.abspath("target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "ir.rendanex.film"
KEEP_R = {"androidx.lifecycle.viewmodel.savedstate"}  # src/main/java holds this R
LSTAR = "0x01010647"


def paths(name):
    with open(os.path.join(TARGET, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack(aar, classes_dir):
    out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    if os.path.isdir(out):
        shutil.rmtree(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith(".class") and not n.endswith("module-info.class"):
                        z.extract(n, classes_dir)
    return out


def too_new(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return m is not None and int(m.group(1)) > 29


def fix_res(src, dst, macros, fractions):
    """Copies a library's res/ into dst, rewritten into what the API-29 aapt accepts."""
    os.makedirs(dst, exist_ok=True)
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith(".xml"):
                shutil.copy(path, os.path.join(dst, folder, name))
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r"@dimen/([\w.]+)", lambda m: ("@fraction/" if m.group(1) in fractions else "@dimen/") + m.group(1), text)
            if folder.startswith("values"):
                text = re.sub(r"<macro name=\"[^\"]*\">[^<]*</macro>", "", text)
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item name="\1" type="fraction">\2</item>', text)
                text = re.sub(r'<attr (format="[^"]*" )?(name="android:\w+")( format="[^"]*")?', r"<attr \2", text)
                text = dedupe_attrs(text)
            open(os.path.join(dst, folder, name), "w", encoding="utf-8").write(text)


def dedupe_attrs(text):
    """Keeps the first top-level <attr> of each name; aapt refuses a second definition."""
    seen = set()

    def one(m):
        name = m.group(2)
        if name in seen:
            return ""
        seen.add(name)
        return m.group(0)
    chunks = text.split("<declare-styleable")
    head, rest = chunks[0], chunks[1:]
    head = re.sub(r'(\n\s*)<attr name="([^":]+)"[^>]*?(/>|>.*?</attr>)', one, head, flags=re.S)
    out = [head]
    for part in rest:
        inner, sep, tail = part.partition("</declare-styleable>")
        tail = re.sub(r'(\n\s*)<attr name="([^":]+)"[^>]*?(/>|>.*?</attr>)', one, tail, flags=re.S)
        out.append(inner + sep + tail)
    return "<declare-styleable".join(out)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    main_aars = paths("aars.txt")
    libs = [unpack(a, classes) for a in main_aars]
    for a in paths("test-aars.txt"):
        if a not in main_aars:
            unpack(a, test_classes)

    macros, fractions = {}, set()
    for lib in libs:
        for f in glob.glob(os.path.join(lib, "res", "values*", "*.xml")):
            text = open(f, encoding="utf-8").read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value.strip()
            fractions.update(re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', text))

    res_dirs, ids, packages = [], set(), set()
    for lib in libs:
        packages.add(package_of(os.path.join(lib, "AndroidManifest.xml")))
        if not os.path.isdir(os.path.join(lib, "res")):
            continue
        fixed = os.path.join(lib, "res-fixed")
        fix_res(os.path.join(lib, "res"), fixed, macros, fractions)
        res_dirs.append(fixed)
        for f in glob.glob(os.path.join(fixed, "*", "*.xml")):
            ids.update(re.findall(r"@\+id/(\w+)", open(f, encoding="utf-8").read()))
    ids_dir = os.path.join(TARGET, "ids-res", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

    gen = os.path.join(TARGET, "generated-sources", "r")
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.apk")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-J", gen,
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-F", apk, "-S", "src/main/res",
           "-S", os.path.dirname(ids_dir)]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    subprocess.run(cmd, check=True)

    r_path = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    r = open(r_path, encoding="utf-8").read()
    r = r.replace("public static final class", "public static class")
    r = put_back_lstar(r)
    open(r_path, "w", encoding="utf-8").write(r)
    types = re.findall(r"public static class (\w+) \{", r)
    for pkg in sorted(packages - KEEP_R - {APP_PACKAGE}):
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        body = "".join("  public static class %s extends %s.R.%s {}\n" % (t, APP_PACKAGE, t) for t in types)
        open(os.path.join(d, "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, body))

    conf = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.abspath("src/main/AndroidManifest.xml"), apk, APP_PACKAGE))


def put_back_lstar(r):
    """Adds android:lStar, dropped before aapt, back into ColorStateListItem (androidx.core reads it)."""
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", r)
    if not m:
        return r
    ids = [x.strip() for x in m.group(1).split(",") if x.strip()]
    at = len([x for x in ids if x.lower().startswith("0x0101")])
    ids.insert(at, LSTAR)
    r = r.replace(m.group(0), "public static final int[] ColorStateListItem = {%s};" % ", ".join(ids))

    def shift(mm):
        n = int(mm.group(2))
        return "%s%d;" % (mm.group(1), n + 1 if n >= at else n)
    r = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", shift, r)
    return r.replace("public static final int ColorStateListItem_alpha",
                     "public static final int ColorStateListItem_android_lStar = %d;\n    public static final int ColorStateListItem_alpha" % at, 1)


if __name__ == "__main__":
    main()
