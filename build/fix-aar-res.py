"""Rewrites an unpacked AAR's res folder into what Debian's aapt (API 29 framework) accepts."""
import os
import re
import shutil
import sys

res = sys.argv[1]


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


for folder in os.listdir(res):
    if api_level(folder) >= 30:
        shutil.rmtree(os.path.join(res, folder))

files = [os.path.join(res, folder, file) for folder in os.listdir(res)
         for file in os.listdir(os.path.join(res, folder)) if file.endswith('.xml')]
macros = {}
for path in files:
    with open(path, encoding='utf-8') as f:
        macros.update(re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', f.read()))

for path in files:
    folder = os.path.basename(os.path.dirname(path))
    with open(path, encoding='utf-8') as f:
        text = f.read()
    old = text
    for name, value in macros.items():
        text = text.replace('@macro/' + name + '<', value + '<')
        text = text.replace('@macro/' + name + '"', value + '"')
    if folder.startswith('values'):
        text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
        text = re.sub(r'<id name=("[^"]*")>[^<]*</id>', r'<item type="id" name=\1/>', text)
        text = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', '', text)

        def drop_format(m):
            text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', m.group(0))
            return re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r'<attr \1', text)
        text = re.sub(r'<declare-styleable.*?</declare-styleable>', drop_format, text, flags=re.S)
        text = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>',
                      r'<item type="dimen" name=\1 format="fraction">\2</item>', text)
        text = re.sub(r'(<declare-styleable name="ColorStateListItem">.*?)\s*<attr name="android:lStar"\s*/>',
                      r'\1', text, flags=re.S)
    else:
        text = text.replace('"@id/', '"@+id/')
    if text != old:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)
