#!/usr/bin/env bash
# Android resource step, run by Maven (generate-sources) right after
# maven-dependency-plugin has copied every AAR dependency into target/aars/.
#  1. unpacks each AAR to target/aars/<name>/ and puts its classes.jar (and libs/*.jar) into target/classes, so javac,
#     kotlinc and surefire see them;
#  2. runs Debian's aapt on src/main/res plus every AAR's res/ against the API 29
#     framework: R.java for the app and for each AAR package -> target/generated-sources/aapt,
#     compiled resources -> target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
# Needs the Debian packages aapt and android-framework-res.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
gen=$t/generated-sources/aapt
cfg=$t/test-classes/com/android/tools
mkdir -p "$gen" "$t/classes" "$cfg"

res=(-S "$base/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}/
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    # aapt v1 reads neither <id name=".."/> nor a format on a framework attr (both newer aapt2 forms)
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi   # META-INF/*.kotlin_module too: kotlinc needs it
  done
  hasres=; if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then hasres=1; res+=(-S "${d}res"); fi
  # an R class for every AAR package whose code may read one (own res, or a non-empty R.txt)
  if [ -n "$hasres" ] || [ -s "${d}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)")
  fi
done
rm -f "$t/classes/META-INF/MANIFEST.MF"
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

# in-tree library packages whose code reads its own R, the way library modules get theirs
pkgs+=(app.res com.library.ad com.library.billing)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
