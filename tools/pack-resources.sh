#!/usr/bin/env bash
# Packs src/main/AndroidManifest.xml and src/main/res into target/resources.ap_ with Debian's aapt.
# Each shipped resource keeps the id that the first commit's R.java gives it: a public.xml naming
# them (and declaring the ids that layouts make) is written to target/res-pins first. R.java itself
# is compiled as it stands; aapt makes none.
# Usage: tools/pack-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/res-pins/values
python3 - <<'PY' > target/res-pins/values/public.xml
import glob, os, re
res = 'src/main/res'
values = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(res + '/values*/*.xml'))
every = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(res + '/*/*.xml'))
files = {(os.path.basename(os.path.dirname(f)).split('-')[0], os.path.basename(f).split('.')[0])
         for f in glob.glob(res + '/*/*')}
tags = {'array': '(string-|integer-)?array', 'attr': 'attr', 'color': 'color', 'dimen': 'dimen',
        'string': 'string', 'style': 'style'}
def shipped(kind, name):
    if (kind, name) in files:
        return True
    if kind == 'id':
        return re.search(r'@\+id/%s"|<item[^>]*type="id"[^>]*name="%s"|<enum name="%s"' % (name, name, name), every)
    if kind in tags:
        return re.search(r'<%s\s+name="%s"' % (tags[kind], name.replace('_', '[._]')), values)
    return False
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
kind = None
for line in open('src/main/java/com/fentalix/yoga/R.java', encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)=(0x7f[0-9a-f]+);', line)
    if m and kind != 'styleable' and shipped(kind, m.group(1)):
        name = m.group(1)
        if kind == 'style':
            name = re.search(r'<style\s+name="(%s)"' % name.replace('_', '[._]'), values).group(1)
        if kind == 'id':
            print('    <item type="id" name="%s"/>' % name)
        print('    <public type="%s" name="%s" id="%s"/>' % (kind, name, m.group(2)))
print('</resources>')
PY
aapt package -f -M src/main/AndroidManifest.xml -S target/res-pins -S src/main/res --auto-add-overlay \
    -I "$framework" -F target/resources.ap_
