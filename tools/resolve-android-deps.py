#!/usr/bin/env python3
"""Flattened, Gradle-like (highest version wins) closure of Android dependencies, printed as
<dependency> lines with a wildcard exclusion each. Maven only downloads the poms.

usage: python3 tools/resolve-android-deps.py [--align GROUP]... [--pin G:A:V]... G:A:V [G:A:V ...]
  --align androidx.lifecycle   give every artifact of GROUP the group's highest version
                               (Gradle does this through module-metadata constraints)
  --pin g:a:v                  force a version (e.g. kotlin-stdlib is declared separately)
Skips org.jetbrains.kotlin:* (declare kotlin-stdlib yourself, at the Kotlin version you compile with).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get('M2REPO', '~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    out = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit():
            out.append((2, int(p), 0))
        else:
            q = {'alpha': 0, 'beta': 1, 'rc': 2}.get(re.sub(r'\d+', '', p.lower()), 0.5)
            n = re.sub(r'\D', '', p)
            out.append((1, q, int(n) if n else 0))
    return out + [(1.5, 0, 0)]

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    ex = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type>{ex}</dependency>' for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    f'<groupId>f</groupId><artifactId>f</artifactId><version>1</version><dependencies>{deps}'
                    '</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                           capture_output=True, text=True)
        if r.returncode:
            sys.exit(r.stdout[-3000:])

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

def read(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    props = {c.tag.replace(NS, ''): (c.text or '').strip() for c in (root.find(NS + 'properties') or [])}
    props['project.version'] = text(root, 'version') or v
    deps = []
    for d in (root.find(NS + 'dependencies') or []):
        if (text(d, 'scope') or 'compile') not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        dv = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), text(d, 'version') or '')
        m = re.match(r'^\[([^,\]]+)', dv)          # [2.4.1,2.4.1] / [1.0,) -> lower bound
        deps.append((text(d, 'groupId'), text(d, 'artifactId'), m.group(1) if m else dv))
    return text(root, 'packaging') or 'jar', deps

def main(argv):
    align, pins, want = set(), {}, {}
    while argv and argv[0].startswith('--'):
        opt, val = argv[0], argv[1]
        argv = argv[2:]
        if opt == '--align':
            align.add(val)
        elif opt == '--pin':
            g, a, v = val.split(':')
            pins[(g, a)] = v
    for s in argv:
        g, a, v = s.split(':')
        want[(g, a)] = v
    while True:
        fetch([(g, a, v) for (g, a), v in want.items()])
        new = dict(want)
        for (g, a), v in want.items():
            for dg, da, dv in read(g, a, v)[1]:
                if dg == 'org.jetbrains.kotlin' or not dv or '$' in dv:
                    continue
                if (dg, da) not in new or vkey(dv) > vkey(new[(dg, da)]):
                    new[(dg, da)] = dv
        for grp in align:
            top = max((v for (g, a), v in new.items() if g == grp), key=vkey, default=None)
            for k in new:
                if k[0] == grp:
                    new[k] = top
        new.update({k: v for k, v in pins.items() if k in new})
        if new == want:
            break
        want = new
    fetch([(g, a, v) for (g, a), v in want.items()])
    ex = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    for (g, a), v in sorted(want.items()):
        if g == 'org.jetbrains.kotlin':
            continue
        typ = '<type>aar</type>' if read(g, a, v)[0] == 'aar' else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{ex}</dependency>')

main(sys.argv[1:])
