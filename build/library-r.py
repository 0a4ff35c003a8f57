"""Writes one R class per library package: the symbols of that library's R.txt, with the values
that aapt gave them in the app's linked R.txt. Arguments: linked R.txt, output dir, pkg=R.txt ..."""
import collections
import os
import sys


def read(path):
    symbols = collections.OrderedDict()
    with open(path, encoding='utf-8') as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


linked = read(sys.argv[1])
out = sys.argv[2]
packages = collections.OrderedDict()
for arg in sys.argv[3:]:
    pkg, path = arg.split('=', 1)
    packages.setdefault(pkg, collections.OrderedDict()).update(read(path))

for pkg, symbols in packages.items():
    classes = collections.OrderedDict()
    for (kind, name) in symbols:
        found = linked.get((kind, name))
        if found is None and kind == 'styleable' and '_android_' in name:
            found = linked.get((kind, name.replace('_android_', '_', 1)))
        if found is not None:
            classes.setdefault(kind, []).append('    public static %s %s = %s;' % (found[0], name, found[1]))
    folder = os.path.join(out, *pkg.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for kind, lines in classes.items():
            f.write('  public static final class %s {\n%s\n  }\n' % (kind, '\n'.join(lines)))
        f.write('}\n')
