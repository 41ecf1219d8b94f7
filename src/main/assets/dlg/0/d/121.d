Window id=121 x=0 y=80 w=800 h=72 {
  TextBox id=1 x=0 y=0 w=800 h=24 mode=2
  TextBox id=2 x=0 y=24 w=800 h=24 mode=2
  TextBox id=3 x=0 y=48 w=800 h=24 mode=2
}
