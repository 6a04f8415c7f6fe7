#!/usr/bin/env python3
"""Android resources without Gradle: unpacks the AARs Maven copied to target/aars, puts their
classes into target/classes, patches their res for Debian's aapt (aapt1), packs everything with
aapt into target/resources.ap_ and writes the R classes: the app's three packages from aapt, and
each library's own R from its R.txt with aapt's ids."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.zhizun.smart', 'com.prirolia.main', 'com.prirolia.other']


def extract_jar(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, classes)


def patch_res(res):
    for path in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


libraries = []  # (package, R.txt path)
res_dirs = []
shutil.rmtree(unpacked, ignore_errors=True)
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            extract_jar(jar)
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        patch_res(res)
        res_dirs.append(res)
    with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    if os.path.exists(os.path.join(out, 'R.txt')):
        libraries.append((package, os.path.join(out, 'R.txt')))

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols_dir = os.path.join(target, 'r-txt')
os.makedirs(symbols_dir, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
       '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-F', os.path.join(target, 'resources.ap_'), '-J', gen, '--output-text-symbols', symbols_dir,
        '--extra-packages', ':'.join(APP_PACKAGES[1:])]
subprocess.run(cmd, check=True)

# aapt's symbols: (type, name) -> (java type, value)
app = {}
with open(os.path.join(symbols_dir, 'R.txt'), encoding='utf-8') as f:
    for line in f:
        jtype, rtype, name, value = line.rstrip('\n').split(' ', 3)
        app[(rtype, name)] = (jtype, value)

for package, rtxt in libraries:
    if package in APP_PACKAGES:
        continue
    types = {}
    with open(rtxt, encoding='utf-8') as f:
        for line in f:
            parts = line.split(' ', 3)
            if len(parts) < 3 or (parts[1], parts[2]) not in app:
                continue
            jtype, value = app[(parts[1], parts[2])]
            if jtype == 'int[]':
                value = 'new int[] ' + value
            types.setdefault(parts[1], []).append(
                '    public static %s %s = %s;' % (jtype, parts[2], value))
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for rtype, lines in types.items():
            f.write('  public static final class %s {\n%s\n  }\n' % (rtype, '\n'.join(lines)))
        f.write('}\n')
