Window id=77 x=250 y=140 w=300 h=200 {
  BitmapItem id=1 x=20 y=20 w=260 h=44 text="模式0"
  BitmapItem id=2 x=20 y=76 w=260 h=44 text="模式1"
  BitmapItem id=3 x=20 y=132 w=260 h=44 text="模式2"
}
