#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts the classes of the AndroidX / Material /
# Play-services AARs into target/classes, adapts their res/ for Debian's aapt (v1) and runs aapt over
# src/main/res and those res/ folders, giving R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
out=$(readlink -f "$1")
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars unpacked=$out/aar
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$unpacked"
stamp=$out/aar/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$unpacked"; mkdir -p "$unpacked"
  for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$out/classes
    case "$name" in monitor-*|core-1.*-test*|runner-*) dest=$out/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    rm -rf "$dest/META-INF"
    res=$dir/res
    [ -d "$res" ] || continue
    # aapt v1 knows API 29 at most: drop folders for newer platforms
    find "$res" -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    python3 "$root/scripts/aapt-mend.py" "$res"
  done
  touch "$stamp"
fi

res_args=(-S "$root/src/main/res")
pkgs=()
for dir in "$unpacked"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  pkg=$(python3 -c 'import re,sys;print(re.search(r"package=\"([^\"]+)\"",open(sys.argv[1]).read()).group(1))' "$dir/AndroidManifest.xml")
  pkgs+=("$pkg")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
