#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), in place of the Android Gradle plugin.

- unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
  target/test-classes);
- rewrites the AARs' aapt2-only resource syntax for Debian's aapt (v1), merges the manifests and
  runs aapt over src/main/res and every AAR's res: target/android/resources.ap_;
- writes R.java for the app and for each AAR's package, and BuildConfig.java, into
  target/generated-sources/android;
- writes com/android/tools/test_config.properties, through which Robolectric finds the app.
Usage (from pom.xml): python3 tools/android_res.py <local maven repo> <android-all version> <build dir>
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[3] if len(sys.argv) > 3 else os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "android")
GEN = os.path.join(TARGET, "generated-sources", "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.selbelio.skibuddy"
BASE_URL = "https://api.skiapp.example/api/v2/"
A = "{http://schemas.android.com/apk/res/android}"
ET.register_namespace("android", A[1:-1])
ET.register_namespace("tools", "http://schemas.android.com/tools")


def run(*cmd, **kw):
    return subprocess.run(cmd, check=True, capture_output=True, text=True, **kw).stdout


def aars(name):
    path = os.path.join(WORK, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def unpack(aar):
    out = os.path.join(WORK, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out + ".tmp")
        os.rename(out + ".tmp", out)
    return out


def extract_classes(aar_dir, into):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith("/") or n == "META-INF/MANIFEST.MF":
                        continue
                    dest = os.path.join(into, n)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(z.read(n))


def framework_attrs():
    out = run("aapt", "dump", "resources", FRAMEWORK)
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+):", out))


def android_attr_ids(repo, version):
    jar = os.path.join(repo, "org/robolectric/android-all", version, f"android-all-{version}.jar")
    out = run("javap", "-constants", "-cp", jar, "android.R$attr")
    return {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def inline_macros(text, macros):
    return re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)


def rewrite_values(path, known, late, macros):
    """Rewrites one values XML of a library in place; notes late android: attrs per styleable."""
    text = open(path, encoding="utf-8").read()
    text = inline_macros(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text), macros)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%p?)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = a.group(1)
            if name.startswith("android:"):
                short = name[8:]
                if short not in known:
                    late.setdefault(m.group(1), []).append(short)
                    return ""
                if name in seen:
                    return ""
                seen.add(name)
                return f'<attr name="{name}"/>'
            return a.group(0)
        body = re.sub(r'<attr\s[^>]*?name="([^"]+)"[^>]*/>', attr, body)
        body = re.sub(r'<attr\s[^>]*?name="(android:[^"]+)"[^>/]*>.*?</attr>', attr, body, flags=re.S)
        return f'<declare-styleable name="{m.group(1)}">{body}</declare-styleable>'
    text = re.sub(r'<declare-styleable name="([^"]+)"[^>]*>(.*?)</declare-styleable>', styleable, text, flags=re.S)
    open(path, "w", encoding="utf-8").write(text)


def rewrite_layout(path, macros):
    text = open(path, encoding="utf-8").read()
    new = inline_macros(re.sub(r'"@id/', '"@+id/', text), macros)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def library_res(aar_dir, known, late):
    src = os.path.join(aar_dir, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dst = aar_dir + ".res"
    if os.path.isdir(dst):
        shutil.rmtree(dst)
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, f), encoding="utf-8").read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for folder in os.listdir(src):
        api = re.search(r"-v(\d+)$", folder)
        if api and int(api.group(1)) >= 30:
            continue
        shutil.copytree(os.path.join(src, folder), os.path.join(dst, folder))
        for f in os.listdir(os.path.join(dst, folder)):
            p = os.path.join(dst, folder, f)
            if folder.startswith("values") and f.endswith(".xml"):
                rewrite_values(p, known, late, macros)
            elif f.endswith(".xml"):
                rewrite_layout(p, macros)
    return dst


def merge_manifests(lib_dirs, known):
    app = ET.parse(os.path.join(ROOT, "src", "main", "AndroidManifest.xml")).getroot()
    application = app.find("application")
    for d in lib_dirs:
        path = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        lib = ET.parse(path).getroot()
        for el in lib:
            if el.tag in ("uses-permission", "permission", "queries"):
                app.insert(0, el)
        lib_app = lib.find("application")
        for el in (lib_app if lib_app is not None else []):
            same = [e for e in application if e.tag == el.tag and e.get(A + "name") == el.get(A + "name")]
            if same:
                same[0].extend(list(el))
            else:
                application.append(el)
    for el in app.iter():
        for k in list(el.attrib):
            if k.startswith(A) and k[len(A):] not in known:
                del el.attrib[k]
            elif k.startswith("{http://schemas.android.com/tools}"):
                del el.attrib[k]
            else:
                el.attrib[k] = el.attrib[k].replace("${applicationId}", PACKAGE)
    seen, uniq = set(), []
    for el in list(app):
        if el.tag == "uses-permission":
            key = el.get(A + "name")
            app.remove(el)
            if key not in seen:
                seen.add(key)
                uniq.append(el)
    for el in app.findall("uses-sdk"):
        app.remove(el)
    sdk = ET.Element("uses-sdk", {A + "minSdkVersion": "24", A + "targetSdkVersion": "35"})
    for i, el in enumerate([sdk] + uniq):
        app.insert(i, el)
    out = os.path.join(WORK, "AndroidManifest.xml")
    ET.ElementTree(app).write(out, encoding="utf-8", xml_declaration=True)
    return out


def parse_rtxt(path):
    entries = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            entries.append(parts)
    return entries


def write_r(package, entries, out_dir):
    by_type = {}
    for kind, rtype, name, value in entries:
        by_type.setdefault(rtype, []).append((kind, name, value.strip()))
    lines = [f"package {package};", "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append(f"  public static final class {rtype} {{")
        for kind, name, value in by_type[rtype]:
            if kind == "int[]":
                lines.append(f"    public static final int[] {name} = {value};")
            else:
                lines.append(f"    public static final int {name} = {value};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def add_late_attrs(entries, late, ids):
    """Puts android: attrs that API 29's aapt doesn't know back into their styleables."""
    arrays = {e[2]: i for i, e in enumerate(entries) if e[0] == "int[]" and e[1] == "styleable"}
    for styleable, names in late.items():
        if styleable not in arrays:
            continue
        i = arrays[styleable]
        old = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", entries[i][3])]
        members = {}
        for e in entries:
            if e[1] == "styleable" and e[0] == "int" and e[2].startswith(styleable + "_"):
                members[e[2]] = old[int(e[3])]
        for n in names:
            if n in ids:
                members[f"{styleable}_android_{n}"] = ids[n]
        new = sorted(set(old) | set(members.values()), key=lambda v: v & 0xffffffff)
        entries[i] = ["int[]", "styleable", styleable, "{ " + ", ".join(f"0x{v & 0xffffffff:08x}" for v in new) + " }"]
        entries[:] = [e for e in entries if not (e[1] == "styleable" and e[0] == "int" and e[2] in members)]
        for name, value in members.items():
            entries.append(["int", "styleable", name, str(new.index(value))])


VIEW_PACKAGES = {"View", "ViewStub", "SurfaceView", "TextureView"}


def view_class(el):
    tag = el.tag
    if tag == "view":
        tag = el.get("class", "android.view.View")
    if tag in ("fragment", "merge", "requestFocus"):
        return "android.view.View"
    if "." in tag:
        return tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return ("android.view." if tag in VIEW_PACKAGES else "android.widget.") + tag


def camel(name, upper=False):
    parts = [p for p in re.split(r"_", name) if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_bindings():
    """Writes a ViewBinding class for each app layout, in the form view binding generates."""
    res = os.path.join(ROOT, "src", "main", "res")
    layouts = {}
    for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        if folder.startswith("layout"):
            for f in sorted(os.listdir(os.path.join(res, folder))):
                if f.endswith(".xml"):
                    layouts.setdefault(f[:-4], os.path.join(res, folder, f))
    pkg = PACKAGE + ".databinding"
    out_dir = os.path.join(GEN, *pkg.split("."))
    os.makedirs(out_dir, exist_ok=True)
    for name, path in layouts.items():
        root = ET.parse(path).getroot()
        cls = camel(name, True) + "Binding"
        merge = root.tag == "merge"
        root_type = "android.view.View" if merge else view_class(root)
        fields = []
        for el in root.iter():
            vid = el.get(A + "id")
            if not vid or not vid.startswith("@+id/"):
                continue
            idname = vid[5:]
            if el.tag == "include":
                ftype = PACKAGE + ".databinding." + camel(el.get("layout")[8:], True) + "Binding"
            else:
                ftype = view_class(el)
            if idname not in [f[1] for f in fields]:
                fields.append((ftype, idname, el is root, el.tag == "include"))
        lines = [f"package {pkg};", "",
                 "import android.view.LayoutInflater;", "import android.view.View;", "import android.view.ViewGroup;",
                 "import androidx.viewbinding.ViewBinding;", "import androidx.viewbinding.ViewBindings;",
                 f"import {PACKAGE}.R;", "",
                 f"/** Generated by tools/android_res.py from res/layout/{name}.xml. */",
                 f"public final class {cls} implements ViewBinding {{",
                 f"  private final {root_type} rootView;"]
        for ftype, idname, _, _ in fields:
            lines.append(f"  public final {ftype} {camel(idname)};")
        params = ", ".join([f"{root_type} rootView"] + [f"{t} {camel(i)}" for t, i, _, _ in fields])
        lines.append(f"  private {cls}({params}) {{")
        lines.append("    this.rootView = rootView;")
        for _, idname, _, _ in fields:
            lines.append(f"    this.{camel(idname)} = {camel(idname)};")
        lines += ["  }", "", "  @Override", f"  public {root_type} getRoot() {{ return rootView; }}", ""]
        if merge:
            lines += [f"  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent) {{",
                      f"    if (parent == null) throw new NullPointerException(\"parent\");",
                      f"    inflater.inflate(R.layout.{name}, parent);", "    return bind(parent);", "  }", ""]
        else:
            lines += [f"  public static {cls} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}", "",
                      f"  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
                      f"    View root = inflater.inflate(R.layout.{name}, parent, false);",
                      "    if (attachToParent) parent.addView(root);", "    return bind(root);", "  }", ""]
        lines.append(f"  public static {cls} bind(View rootView) {{")
        args = []
        for ftype, idname, is_root, include in fields:
            v = camel(idname)
            if is_root:
                args.append(f"({ftype}) rootView")
                continue
            lines.append(f"    View {v}View = ViewBindings.findChildViewById(rootView, R.id.{idname});")
            lines.append(f"    if ({v}View == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(R.id.{idname}));")
            args.append(f"{ftype}.bind({v}View)" if include else f"({ftype}) {v}View")
        lines.append(f"    return new {cls}(" + ", ".join([f"({root_type}) rootView"] + args) + ");")
        lines += ["  }", "}", ""]
        open(os.path.join(out_dir, cls + ".java"), "w").write("\n".join(lines))


def build_config():
    path = os.path.join(GEN, *PACKAGE.split("."), "BuildConfig.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write(f"""package {PACKAGE};

/** Build values, as the Android Gradle plugin writes them; tests and runs point BASE_URL at the backend stand-in. */
public final class BuildConfig {{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "{PACKAGE}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BASE_URL = System.getProperty("skibuddy.base_url", "{BASE_URL}");
}}
""")


def main():
    repo, version = sys.argv[1], sys.argv[2]
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "test-classes"), exist_ok=True)
    main_aars = aars("aar-classpath.txt")
    test_aars = [a for a in aars("aar-test-classpath.txt") if a not in main_aars]
    known = framework_attrs()
    late = {}
    lib_dirs, res_dirs = [], []
    for aar in main_aars:
        d = unpack(aar)
        extract_classes(d, os.path.join(TARGET, "classes"))
        lib_dirs.append(d)
        r = library_res(d, known, late)
        if r:
            res_dirs.append(r)
    for aar in test_aars:
        extract_classes(unpack(aar), os.path.join(TARGET, "test-classes"))

    manifest = merge_manifests(lib_dirs, known)
    shutil.rmtree(GEN, ignore_errors=True)
    rdir = os.path.join(WORK, "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--min-sdk-version", "24",
           "--target-sdk-version", "35", "-M", manifest, "-I", FRAMEWORK, "-J", rdir,
           "-F", os.path.join(WORK, "resources.ap_"), "--output-text-symbols", rdir,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.exit("aapt failed:\n" + p.stderr)

    entries = parse_rtxt(os.path.join(rdir, "R.txt"))
    add_late_attrs(entries, late, android_attr_ids(repo, version))
    write_r(PACKAGE, entries, GEN)
    ids = {(e[1], e[2]): e for e in entries}
    for d in lib_dirs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.exists(man) or os.path.getsize(rtxt) == 0:
            continue
        pkg = ET.parse(man).getroot().get("package")
        if not pkg or pkg == PACKAGE:
            continue
        mine = [ids[(e[1], e[2])] for e in parse_rtxt(rtxt) if (e[1], e[2]) in ids]
        write_r(pkg, mine, GEN)
    build_config()
    view_bindings()

    conf = os.path.join(WORK, "test-config", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n")
        f.write(f"android_resource_apk={os.path.join(WORK, 'resources.ap_')}\n")
        f.write(f"android_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    main()
