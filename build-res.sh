#!/bin/bash
# Run by mvn at generate-sources: unpacks the AARs copied to target/aar, puts their classes on the
# class path (the test-only androidx.test ones on the test class path) and compiles the app's and
# the AARs' resources with aapt into R classes and target/res.apk, which Robolectric loads.
set -e
cd target
res=() pkgs=()
for f in aar/*.aar; do
  d=${f%.aar}/
  unzip -qo "$f" -d "$d"
  out=classes; case $d in *monitor*|*espresso*) out=test-classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -d "$d"res ]; then
    res+=(-S "$d"res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml))
  fi
done
mkdir -p generated-sources/r
IFS=:
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "${pkgs[*]}" -I /usr/share/android-framework-res/framework-res.apk \
  -m -J generated-sources/r -F res.apk
