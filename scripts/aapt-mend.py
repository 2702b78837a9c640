#!/usr/bin/env python3
"""Adapts an unpacked AAR's res/ folder (under target/ only) to what Debian's aapt v1 reads."""
import pathlib
import re
import sys

res = pathlib.Path(sys.argv[1])
macros, fractions = {}, set()
for f in res.glob('values*/*.xml'):
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()):
        macros[name] = value.strip()
    fractions.update(re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', f.read_text()))


def mend_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    return text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')


for f in res.rglob('*.xml'):
    text = original = f.read_text()
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'@dimen/([A-Za-z0-9_.]+)', lambda m: '@fraction/' + m.group(1) if m.group(1) in fractions else m.group(0), text)
    if f.parent.name.startswith('values'):
        text = mend_values(text)
    elif f.parent.name.startswith('layout'):
        text = re.sub(r'"@id/', '"@+id/', text)
    if text != original:
        f.write_text(text)
