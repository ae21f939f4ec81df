#!/usr/bin/env bash
# Resources step: unpacks each AAR in target/aar (classes.jar, res/, manifest), merges their classes into
# target/classes, and runs aapt on src/main/res and every AAR's res/, writing R.java for the app and
# the libraries into target/generated-sources/r and the resources apk that Robolectric reads.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes"
stamp="$t/aar/.unpacked"
if [ ! -f "$stamp" ] || [ ! -d "$t/classes/androidx" ] || [ -n "$(find "$t/aar" -maxdepth 1 -name '*.aar' -newer "$stamp")" ]; then
  for aar in "$t"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
    # aapt v1 does not know <id name="x"/>
    if [ -d "$dir/res" ]; then
      { grep -rl "<id " "$dir/res" --include=*.xml || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null
    done
  done
  # AARs built on the old support library: their classes are jetified (jarjar) to the AndroidX names
  mkdir -p "$t/jetified"
  for aar in "$t"/aar-support/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "${aar%.aar}")
    rm -rf "$t/jetified/$name"; mkdir -p "$t/jetified/$name"
    unzip -qo "$aar" classes.jar -d "$t/jetified/$name"
    java -cp "$t/tools/jarjar.jar:$t/tools/asm.jar:$t/tools/asm-commons.jar:$t/tools/asm-tree.jar" \
      org.pantsbuild.jarjar.Main process build/jetifier-rules.txt "$t/jetified/$name/classes.jar" "$t/jetified/$name.jar"
    unzip -qo "$t/jetified/$name.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null
  done
  touch "$stamp"
fi
args=(-S src/main/res)
pkgs=()
for dir in "$t"/aar/*/; do
  [ -d "$dir/res" ] || continue
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  args+=(-S "$dir/res"); pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
