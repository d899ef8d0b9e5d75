#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path and makes R and the
# resource apk with Debian's aapt from the app's res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=() ; pkgs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 knows API 29: drop folders qualified for API 30 and up.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    # aapt v1: <id> as an id item, a % dimen as a fraction, no format on android: attributes
    fractions=$(grep -rhoE '<dimen name="[^"]*">[-0-9.]+%</dimen>' "$d/res" | cut -d'"' -f2 || true)
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
      's#<id name="([^"]*)"[^>]*/>#<item type="id" name="$1"/>#g;
       s#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item type="fraction" name="$1">$2</item>#g;
       s{(<attr\b[^>]*>)}{my $t=$1; $t=~/name="android:/ ? ($t=~s/\s*format="[^"]*"//r) : $t}ge' {} +
    for f in $fractions; do grep -rlF "@dimen/$f" "$d/res" | xargs -r sed -i "s#@dimen/$f\b#@fraction/$f#g"; done
    # declare every @+id up front, so that an @id met before its @+id resolves
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#' || true)
    mkdir -p "$d/res/values"
    printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' "$ids" > "$d/res/values/zz_declared_ids.xml"
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/app.ap_"
