#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path, runs aapt for R and the
resource apk that Robolectric loads, and makes the stand-in server's hosts file and certificate.

Usage: prepare.py <target dir> <loopback address of the stand-in server>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target, stub_ip = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
HOSTS = ["www.content.example", "www.downloads.example", "www.appserver.example",
         "www.app-server.example", "www.scripture-reader.example", "www.bible-maps.example",
         "www.sample-host.example", "www.scripture-app.example", "www.guide-site.example",
         "www.bibleapp.example", "www.estudio-ejemplo.example"]


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(target, "aar-tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class"):
                            jar.extract(entry, into)
                os.remove(tmp)


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    return text


def unpack_res(aar, into):
    """Extracts res/ of an AAR, mended where aapt1 rejects what it ships; returns its package."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names or package.startswith(("android.support", "android.arch")):
            return package, None
        for name in names:
            z.extract(name, into)
    res = os.path.join(into, "res")
    ids = set()
    for path in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if "/values" in path:
            text = fix_values(text)
        ids.update(re.findall(r'"@\+id/([A-Za-z0-9_]+)"', text))
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
    if ids:  # declared up front, so that an @id/x before its @+id/x resolves
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_declared_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    return package, res


def aar_name(path):
    return os.path.basename(path)


main_aars = sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar")))
all_aars = sorted(glob.glob(os.path.join(target, "aars", "all", "*.aar")))
main_names = {aar_name(a) for a in main_aars}
stamp = os.path.join(target, "aars", "unpacked")
if not os.path.exists(stamp):
    # The old support library first, so that AndroidX's copies of shared classes win.
    for aar in sorted(main_aars, key=lambda a: not re.search(r"-(26|27|28)\.\d\.\d\.aar$", a)):
        unpack_classes(aar, classes)
    for aar in all_aars:
        if aar_name(aar) not in main_names:
            unpack_classes(aar, test_classes)
    open(stamp, "w").close()

packages, res_dirs = [], []
res_root = os.path.join(target, "aar-res")
shutil.rmtree(res_root, ignore_errors=True)
for aar in main_aars:
    package, res = unpack_res(aar, os.path.join(res_root, os.path.splitext(aar_name(aar))[0]))
    packages.append(package)
    if res:
        res_dirs.append(res)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
       "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telrazo.lasantabiblia\n"
            % (manifest, apk))

stub = os.path.join(target, "stub")
os.makedirs(stub, exist_ok=True)
with open(os.path.join(stub, "hosts"), "w") as f:
    f.write("".join("%s %s %s\n" % (stub_ip, h, h[4:]) for h in HOSTS))
keystore = os.path.join(stub, "stub.jks")
if not os.path.exists(keystore):
    san = ",".join("dns:%s,dns:%s" % (h, h[4:]) for h in HOSTS)
    subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=www.content.example", "-ext", "san=" + san,
                    "-keystore", keystore, "-storepass", "changeit", "-keypass", "changeit"],
                   check=True, capture_output=True)
