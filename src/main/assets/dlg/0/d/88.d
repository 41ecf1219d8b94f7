Window id=88 x=174 y=150 w=56 h=32 {
  BitmapItem id=88 x=0 y=0 w=56 h=32 text="退队"
}
