#!/usr/bin/env python3
"""Build step run by Maven at generate-sources: unpacks the AARs that dependency:copy-dependencies put in
target/aars, makes their resources readable by Debian's aapt v1, generates R with aapt, and writes the
file Robolectric reads to find the manifest and the compiled resources."""
import glob, os, re, shutil, subprocess, zipfile

T = os.path.abspath("target")
APP_RES = os.path.abspath("src/main/res")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
KEEP_OWN_R = {"androidx.cardview"}  # its R.java is part of the sources


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, "aar", name)
    if not os.path.exists(out + ".done"):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        for xml in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            with open(xml, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r"<id\s+name=", '<item type="id" name=', text).replace("</id>", "</item>")
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
            with open(xml, "w", encoding="utf-8") as f:
                f.write(text)
        open(out + ".done", "w").close()
    return out


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


main_aars = sorted(glob.glob(os.path.join(T, "aars", "main", "*.aar")))
main_names = {os.path.basename(a) for a in main_aars}
test_aars = [a for a in sorted(glob.glob(os.path.join(T, "aars", "test", "*.aar"))) if os.path.basename(a) not in main_names]
os.makedirs(os.path.join(T, "classes"), exist_ok=True)
os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
libs = [unpack(a, os.path.join(T, "classes")) for a in main_aars]
for a in test_aars:
    unpack(a, os.path.join(T, "test-classes"))

res_dirs = [APP_RES] + [os.path.join(d, "res") for d in libs if os.path.isdir(os.path.join(d, "res"))]

# aapt v1 resolves @id/x only when x is declared before use: declare every referenced id up front.
ids = set()
for d in res_dirs:
    for xml in glob.glob(os.path.join(d, "*", "*.xml")):
        with open(xml, encoding="utf-8", errors="ignore") as f:
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', f.read()))
ids_dir = os.path.join(T, "aapt-ids", "res", "values")
os.makedirs(ids_dir, exist_ok=True)
with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
    f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

# R classes only for the libraries whose code reads its own R.
class_bytes = b""
for d in libs:
    jar = os.path.join(d, "classes.jar")
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            class_bytes += b"".join(z.read(n) for n in z.namelist() if n.endswith(".class") and "/R$" not in n and not n.endswith("/R.class"))
packages = []
for d in libs:
    pkg = package_of(os.path.join(d, "AndroidManifest.xml"))
    if pkg not in KEEP_OWN_R and pkg not in packages and (pkg.replace(".", "/") + "/R$").encode() in class_bytes:
        packages.append(pkg)

gen = os.path.join(T, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST]
for d in res_dirs + [os.path.dirname(ids_dir)]:
    cmd += ["-S", d]
cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", os.path.join(T, "resources.ap_")]
subprocess.run(cmd, check=True)

cfg = os.path.join(T, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (MANIFEST, os.path.join(T, "resources.ap_"), package_of(MANIFEST)))
